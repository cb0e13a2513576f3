/*
 * Mirrors the disable command: clears a channel's disabled flag, with tab completion offering only
 * channels that are currently disabled. Unknown names and channels that are already enabled are
 * reported and leave the channel untouched.
 */
package net.jalrobex.chat.commands.impl.channel.disable;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelEnableCommand extends ConfigCommand<CommandSender> {
    public ChannelEnableCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channelenable"), true);

        // Filtering on isDisabled keeps already-enabled channels out of the suggestions; a typed
        // name still goes through the checks in onExecute.
        addArgument(String.class, getArgConfig(handler, "channelenable", "channel"), sender ->
                Core.getChannelStorage().getChannels().stream()
                        .filter(ChatChannel::isDisabled)
                        .map(ChatChannel::getSectionName)
                        .toList()
        );
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        String channelName = arguments[0];

        ChatChannel channel = Core.getChannelStorage().getChannel(channelName);

        if (channel == null) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", channelName));
            return;
        }

        // Re-enabling an enabled channel is refused, so the success message only follows a real
        // change of state.
        if (!channel.isDisabled()) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.enable.already", "%prefix%<red>The channel %channel_id% is already enabled</red>").replace("%channel_id%", channelName));
            return;
        }

        channel.setDisabled(false);

        // The %channel_id% text is the name as typed, not the channel's section name.
        TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.enable.success", "%prefix%<green>The channel %channel_id% has been enabled</green>").replace("%channel_id%", channelName));
    }

}
