/*
 * Base of the per-player toggles. ToggleCommand flips the state that isEnabled reports for a
 * player and stores the new value in PlayerFlagStore under its flag key. PlaceholderHook reads the
 * same state by finding a ToggleCommand as a command's executor.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.storage.PlayerFlagStore;

import lombok.Getter;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A module each player switches on or off for themselves with the command it registers.
 */
public abstract class PlayerFeature extends DreamModule {

    // Shown once, the first time the feature acts for a player; null when the setting is absent.
    @ConfigValue("first_time_message")
    protected Message firstTimeMessage;
    // The state of players who never used the toggle command.
    @ConfigValue("default_value")
    protected boolean defaultValue;

    public PlayerFeature(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
        // registerCommand runs inside this constructor, before any field initializer or
        // constructor body of the subclass, so those fields are still unset when it is called.
        registerCommand();
    }

    protected abstract void registerCommand();

    /**
     * Takes an OfflinePlayer so that placeholder requests can ask about players who are not
     * online.
     */
    public abstract boolean isEnabled(OfflinePlayer p);

    public static class ToggleCommand implements CommandExecutor {

        @Getter
        private final PlayerFeature feature;
        private final String permission;
        private final String flagKey;

        public ToggleCommand(PlayerFeature feature, String permission, String flagKey) {
            this.feature = feature;
            this.permission = permission;
            this.flagKey = flagKey;
        }

        @Override
        public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
            if (!(sender instanceof Player p)) {
                sender.sendMessage(ChatColor.RED + "Only players can use this command.");
                return true;
            }
            if (!p.hasPermission(permission)) {
                p.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            // The new state is the inverse of what the feature reports now, so a player's first
            // use flips from whatever isEnabled returns for them.
            boolean enabled = !feature.isEnabled(p);
            PlayerFlagStore.set(p, flagKey, enabled);
            // The reply shows the label as typed, so an alias appears under its own name.
            p.sendMessage(ChatColor.GRAY + "/" + label + ": " + (enabled ? ChatColor.GREEN + "on" : ChatColor.RED + "off"));
            return true;
        }
    }
}
