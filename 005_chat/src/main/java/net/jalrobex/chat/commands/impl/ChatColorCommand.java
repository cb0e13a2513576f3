/*
 * Opens the chat color menu for the player who runs the command. Console and other non-player
 * senders get the localized player-only message instead, since the menu needs a Player to open an
 * inventory for.
 */
package net.jalrobex.chat.commands.impl;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.menus.ChatColorMenu;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatColorCommand extends ConfigCommand<CommandSender> {

    public ChatColorCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "chatcolor"), true);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
            return;
        }

        new ChatColorMenu((Player) sender).openInventory();
    }
}
