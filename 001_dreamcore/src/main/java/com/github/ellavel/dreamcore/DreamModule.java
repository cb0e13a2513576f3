/*
 * Base for feature modules. Each module is a Config bound to a path and name and registers itself
 * in the plugin's modules map when constructed. setEnabled switches it on or off, registering or
 * unregistering it as a listener and calling onEnable or onDisable only on a real change of state.
 */
package com.github.ellavel.dreamcore;

import com.github.ellavel.dreamapi.configuration.Config;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public abstract class DreamModule extends Config implements Listener {

    @Getter
    private final String name;
    @Getter
    protected boolean enabled;

    public DreamModule(final @NotNull DreamCore plugin, final @NotNull String name, final @NotNull String configPath) {
        super(plugin, configPath, name);
        // The key is lower-cased, so two names differing only in case overwrite each other; the
        // plugin's modules map must already exist.
        plugin.getModules().put(name.toLowerCase(), this);
        this.name = name;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public void onReload() {
        // The enabled state follows the module's boolean enabled config value.
        this.setEnabled(this.getBoolean("enabled"));
    }

    /**
     * this.enabled changes only after onEnable or onDisable has run, so isEnabled still reports
     * the old state inside those callbacks; a call with the current state does nothing else.
     */
    public void setEnabled(final boolean enabled) {
        if (!enabled && this.enabled) {
            HandlerList.unregisterAll(this);
            this.onDisable();
        } else if (enabled && !this.enabled) {
            Bukkit.getPluginManager().registerEvents(this, this.plugin);
            this.onEnable();
        }
        this.enabled = enabled;
    }
}
