/*
 * Parent of the unspy command, configured from the "unspy" entry, with only the all and player
 * subcommands and no list child. Running the parent alone sends its help page.
 */
package net.jalrobex.chat.commands.impl.spy;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.spy.sub.UnSpyAllSub;
import net.jalrobex.chat.commands.impl.spy.sub.UnSpyPlayerSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class UnSpyCommand extends ConfigCommand<CommandSender> {

    public UnSpyCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "unspy"), true);
        // Both children take this object as their parent and share the same handler.
        setSubCommands(
                new UnSpyAllSub(plugin, this, handler),
                new UnSpyPlayerSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender commandSender, String[] args) {
        sendHelpPage(commandSender, "&c", args);
    }

}
