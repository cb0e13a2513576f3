/*
 * Sends the "commands.info" lines from the locale to the sender, one toast per line. Player
 * senders get placeholders filled in; other senders get the raw lines.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class InfoSub extends ACSubCommand {
    public InfoSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat.subcommands.info"), command);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        List<String> info = Core.getLocaleHandler().getStringList("commands.info");

        for(String line : info) {

            // Parse placeholders
            if (sender instanceof Player) {
               // Placeholders are parsed only for players, without PlaceholderAPI. Console senders
               // get the line unchanged.
               line = TextNew.parsePlaceholdersWithoutPAPI((Player) sender, line);
            }

            TextNew.sendToastMessage(sender, null, line);
        }
    }
}
