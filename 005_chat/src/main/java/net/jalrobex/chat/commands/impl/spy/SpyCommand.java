/*
 * Builds the parent spy command from the "spy" config entry and attaches the all, player and list
 * subcommands. Running the parent itself only answers with its help page.
 */
package net.jalrobex.chat.commands.impl.spy;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.spy.sub.SpyAllSub;
import net.jalrobex.chat.commands.impl.spy.sub.SpyListSub;
import net.jalrobex.chat.commands.impl.spy.sub.SpyPlayerSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class SpyCommand extends ConfigCommand<CommandSender> {

    public SpyCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "spy"), true);
        // Each child receives this object as its parent and the same handler, from which it reads
        // its own "spy.subcommands" entry.
        setSubCommands(
                new SpyAllSub(plugin, this, handler),
                new SpyPlayerSub(plugin, this, handler),
                new SpyListSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {
        sendHelpPage(commandSender, "&c", args);
    }

}
