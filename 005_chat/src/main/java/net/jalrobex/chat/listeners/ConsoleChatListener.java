/*
 * Console commands that the channel handler recognizes as quick messages are sent through it. The
 * command event itself is never cancelled, so the server still processes the command.
 */
package net.jalrobex.chat.listeners;

import net.jalrobex.chat.Core;

import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;

public class ConsoleChatListener implements Listener {

    @EventHandler
    private void onConsoleChat(ServerCommandEvent event) {
        String message = event.getCommand();
        CommandSender sender = event.getSender();

        if (Core.getChannelHandler().isQuickMessage(message)) {
            Core.getChannelHandler().sendQuickMessage(sender, message);
            return;
        }
    }
}
