/*
 * Turns a named chat channel off by setting its disabled flag, and reports unknown or
 * already-disabled channels instead. Tab completion offers only channels that are currently
 * enabled, but execution looks up whatever name was typed. A static helper also reports whether a
 * permissible may bypass disabled channels.
 */
package net.jalrobex.chat.commands.impl.channel.disable;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelDisableCommand extends ConfigCommand<CommandSender> {
    public ChannelDisableCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channeldisable"), true);

        // Suggestions are built on each request from the live channel storage, so a channel that
        // was just disabled drops out of the list.
        addArgument(String.class, getArgConfig(handler, "channeldisable", "channel"), sender ->
                Core.getChannelStorage().getChannels().stream()
                        .filter(channel -> !channel.isDisabled())
                        .map(ChatChannel::getSectionName)
                        .toList()
        );
    }

    /**
     * Checks a fixed permission node rather than one from config.
     */
    public static boolean canBypassDisabledChannel(Permissible permissible) {
        return permissible.hasPermission("advancedchat.bypass.disablechannel");
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        String channelName = arguments[0];

        ChatChannel channel = Core.getChannelStorage().getChannel(channelName);

        // An unknown name stops here with the invalid-channel message; that lookup has no fallback
        // text, unlike the two messages below.
        if (channel == null) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", channelName));
            return;
        }

        if (channel.isDisabled()) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.disable.already", "%prefix%<red>The channel %channel_id% is already disabled</red>").replace("%channel_id%", channelName));
            return;
        }

        channel.setDisabled(true);

        TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.disable.success", "%prefix%<green>The channel %channel_id% has been disabled</green>").replace("%channel_id%", channelName));
    }

}
