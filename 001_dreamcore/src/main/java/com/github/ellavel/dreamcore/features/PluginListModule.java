/*
 * Catches player commands before they run. When the label is in the commands list, it cancels the
 * command and sends the configured message instead.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Answers the plugin list commands listed under commands (e.g. /plugins) with the message set
 * here instead of the server's list.
 */
public class PluginListModule extends DreamModule {

    @ConfigValue("message")
    private Message message;

    public PluginListModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // The label is the text after the slash up to the first space, lowercased: "/PL foo" gives
        // "pl". List entries therefore match only when written in lowercase and without the slash.
        String label = e.getMessage().substring(1).split(" ")[0].toLowerCase();
        if (!getStringList("commands").contains(label))
            return;
        e.setCancelled(true);
        message.sendMessage(e.getPlayer());
    }
}
