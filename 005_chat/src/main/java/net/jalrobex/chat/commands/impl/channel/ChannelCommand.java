/*
 * Groups the channel sub-commands under one config-driven parent read from the "channel" config
 * entry; join, leave, info and auto-join are registered as children, and the parent itself only
 * sends a help page.
 */
package net.jalrobex.chat.commands.impl.channel;

import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelAutoJoinSub;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelInfoSub;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelJoinSub;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelLeaveSub;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelCommand extends ConfigCommand<CommandSender> {
    public ChannelCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channel"), true);

        // Each child receives this command as its parent, along with the shared plugin and
        // handler.
        setSubCommands(
                new ChannelJoinSub(plugin, this, handler),
                new ChannelLeaveSub(plugin, this, handler),
                new ChannelInfoSub(plugin, this, handler),
                new ChannelAutoJoinSub(plugin, this, handler)
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        sendHelpPage(sender, "&c", arguments);
    }

}
