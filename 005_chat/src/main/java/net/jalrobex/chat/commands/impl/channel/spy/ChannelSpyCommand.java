/*
 * Parent for the channel-spy sub-commands: spying on one channel, spying on all channels, and
 * listing spied channels. Its own execution only sends the help page with the given arguments.
 */
package net.jalrobex.chat.commands.impl.channel.spy;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelSpyAllSub;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelSpyChannelSub;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelSpyListSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelSpyCommand extends ConfigCommand<CommandSender> {
    public ChannelSpyCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channelspy"), true);

        // Each child reads its own config under the channelspy.subcommands path and gets this
        // command as its parent.
        setSubCommands(
                new ChannelSpyChannelSub(plugin, this, handler),
                new ChannelSpyAllSub(plugin, this, handler),
                new ChannelSpyListSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        sendHelpPage(sender, "&c", arguments);
    }

}
