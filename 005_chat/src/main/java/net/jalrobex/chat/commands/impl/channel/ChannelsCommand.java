/*
 * Lists every stored channel to the sender by rendering each one through a locale format and then
 * wrapping the result in a list template. The permission read from config is kept in a static
 * field, so other code can call canListChannels without an instance.
 */
package net.jalrobex.chat.commands.impl.channel;

import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelsCommand extends ConfigCommand<CommandSender> {
    private final ChannelStorage storage = Core.getChannelStorage();
    /**
     * Set only when a ChannelsCommand is constructed, so canListChannels depends on that having
     * happened first; a later construction overwrites the value.
     */
    private static String permission;

    public ChannelsCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channels"), true);

        permission = getConfig().getPermission();
    }

    public static boolean canListChannels(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        // Each channel renders the channelFormat lines joined by newlines, and the channels are
        // joined by newlines too. Two channels with a one-line format therefore give a two-line
        // list.
        String channelList = storage.getChannels().stream().map(channel ->
                channel.parsePlaceholders(
                        String.join("\n", Core.getLocaleHandler().getStringList("messages.channels.channelFormat"))
                )
        ).collect(Collectors.joining("\n"));

        List<String> list = Core.getLocaleHandler().getStringList("messages.channels.listFormat");

        list.replaceAll(format -> format
                .replace("%channel_list%", channelList));

        // Each template line becomes its own toast, so a line holding %channel_list% is sent as
        // one multi-line message.
        for (String line : list)
            TextNew.sendToastMessage(sender, null, line);
    }

}
