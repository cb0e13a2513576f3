/*
 * Shows information about a channel. With a channel name it shows that channel; without one it
 * shows the player's current channel, or the console channel when the console runs it. Each line
 * of the messages.channel.info list is sent separately, with that channel's placeholders filled
 * in.
 */
package net.jalrobex.chat.commands.impl.channel.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelInfoSub extends ACSubCommand {
    private final ChannelStorage channelStorage = Core.getChannelStorage();
    /**
     * Static and reassigned by each constructor call: the configured permission plus a dot.
     * Suggestions append a section name to it, e.g. `a.info.` plus `global`.
     */
    public static String permission;

    public ChannelInfoSub(JavaPlugin plugin, ConfigCommand<CommandSender> mainCmd, CommandsHandler commandsHandler) {
        super(plugin, getConfig(commandsHandler, "channel.subcommands.info"), mainCmd, true);
        permission = getConfig().getPermission() + ".";
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // Suggests only the channel sections the sender holds the prefixed permission for.
        addArgument(String.class, getArgConfig(commandsHandler, "channel.subcommands.info", "channel"),
                (sender) -> channelStorage.getChannelSections().stream().filter(s -> sender.hasPermission(permission + s)).collect(Collectors.toList())
        ).asOptional();
    }


    @Override
    public void onExecute(CommandSender sender, String[] args) {
        ChatChannel channel;
        if (args.length >= 2) {
            String channelName = parseArgument(args, 1);
            channel = channelStorage.getChannel(channelName);

            if (channel == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", channelName));
                return;
            }

        } else {
            // This may be null when the player or the console is in no channel, which the check
            // below handles.
            channel = (sender instanceof Player ) ?
                    channelStorage.getPlayerChannel(((Player) sender).getUniqueId()) :
                    channelStorage.getConsoleChannel();
        }
        // Only the branch without a name can reach this with null, because an unknown name has
        // already returned above.
        if (channel == null) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.noChannel"));
            return;
        }
        Core.getLocaleHandler().getStringList("messages.channel.info").forEach(s -> TextNew.sendToastMessage(sender, null, channel.parsePlaceholders(s)));
    }
}
