/*
 * Filters the command names sent to a player, which the client uses for suggestions. Unless
 * removeCommandsWithColons is set to false, namespaced names such as a:b are removed first. Then
 * any name that matches a hidden entry, ignoring case, is removed.
 */
package net.jalrobex.chat.command_hider;

import net.jalrobex.chat.Core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandSendEvent;

/**
 * Hides commands for all.
 */
public class CommandsHiderListener implements Listener {

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        if (Core.getCommandsHiderHandler().getBoolean("removeCommandsWithColons", true)) {
            event.getCommands().removeIf(command -> command.contains(":"));
        }

        event.getCommands().removeIf(command -> CommandsHiderHandler.HIDDEN_COMMANDS.stream()
                .anyMatch(hiddenCommand -> hiddenCommand.equalsIgnoreCase(command)));
    }

}
