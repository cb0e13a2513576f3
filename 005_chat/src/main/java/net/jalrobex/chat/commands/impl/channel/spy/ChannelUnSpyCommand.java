/*
 * Parent for turning spying off, with sub-commands for one channel and for the all-channels mode;
 * run on its own, it only sends the help page.
 */
package net.jalrobex.chat.commands.impl.channel.spy;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelUnSpyAllSub;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelUnSpyChannelSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelUnSpyCommand extends ConfigCommand<CommandSender> {
    public ChannelUnSpyCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channelunspy"), true);

        // Unlike the spy parent, there is no list child here; the spy list is registered only
        // under channelspy.
        setSubCommands(
                new ChannelUnSpyChannelSub(plugin, this, handler),
                new ChannelUnSpyAllSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        sendHelpPage(sender, "&c", arguments);
    }

}
