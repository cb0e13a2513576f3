/*
 * Resolves placeholders by treating the parameter as a command name. When that command's executor
 * is a PlayerFeature.ToggleCommand, the player's state of its feature picks the plugin's enabled
 * or disabled text. The identifier, author and version come from DreamCore.PREFIX and the plugin
 * description.
 */
package com.github.ellavel.dreamcore.hooks;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.features.PlayerFeature;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.PluginCommand;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * %dreamcore_&lt;command&gt;%: the enabled or disabled placeholder text, by the player's state of the
 * feature toggled with that command.
 */
public class PlaceholderHook extends PlaceholderExpansion {

    private final DreamCore plugin;

    public PlaceholderHook(DreamCore plugin) {
        this.plugin = plugin;
    }

    @NotNull
    public String getIdentifier() {
        return DreamCore.PREFIX;
    }

    @NotNull
    public String getAuthor() {
        // Authors are joined with commas; an empty list gives an empty string.
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Nullable
    public String onRequest(@Nullable OfflinePlayer player, @NotNull String params) {
        PluginCommand command = plugin.getCommand(params);
        // No player, an unknown command, or an executor of another kind all return null, which
        // leaves the placeholder unresolved.
        if (player == null || command == null || !(command.getExecutor() instanceof PlayerFeature.ToggleCommand toggle))
            return null;
        return (toggle.getFeature().isEnabled(player) ? plugin.enabledPlaceholder : plugin.disabledPlaceholder).getMessage();
    }
}
