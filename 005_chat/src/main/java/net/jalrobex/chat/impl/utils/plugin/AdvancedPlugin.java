package net.jalrobex.chat.impl.utils.plugin;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of the plug-in: onEnable keeps the instance and runs startup, onDisable runs unload.
 * registerCommands and registerListeners are hooks the plug-in calls from its own startup.
 */
public abstract class AdvancedPlugin extends JavaPlugin {

    private static AdvancedPlugin instance;

    public static AdvancedPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        startup();
    }

    @Override
    public void onDisable() {
        unload();
    }

    public abstract void startup();

    public abstract void unload();

    public abstract void registerCommands();

    public abstract void registerListeners();

    /**
     * Copies a file of the jar to the same path in the data folder unless that file exists.
     */
    public void saveResource(String path) {
        if (!new File(getDataFolder(), path).exists()) {
            saveResource(path, false);
        }
    }
}
