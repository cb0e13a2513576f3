/*
 * Toggles spying on a single channel for the sender, or for an online player named after the
 * channel. The channel name is checked against the storage and the target is resolved.
 * ChannelSpyPlayer then adds or removes that name for the player, and every reply is passed
 * through the channel's placeholder parser. Unlike the spy-all command, the console cannot be a
 * target here.
 */
package net.jalrobex.chat.commands.impl.channel.spy.sub;

import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelSpyChannelSub extends ACSubCommand {
    /**
     * Captured once when the command is built, and shared by tab completion and execution.
     */
    private final ChannelStorage storage = Core.getChannelStorage();

    public ChannelSpyChannelSub(JavaPlugin plugin, ConfigCommand<CommandSender> parentCommand, CommandsHandler handler) {
        super(plugin, getConfig(handler, "channelspy.subcommands.channel"), parentCommand, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));

        // Suggestions come from getAllowedChannels for the asking sender, while onExecute only
        // checks that the name exists, so a typed channel outside the suggestions is still
        // accepted.
        addArgument(String.class, getArgConfig(handler, "channelspy.subcommands.channel", "channel"),
                sender -> storage.getAllowedChannels(sender).stream()
                        .map(ChatChannel::getSectionName)
                        .collect(Collectors.toList())
        );

        addArgument(String.class, getArgConfig(handler, "channelspy.subcommands.channel", "applyFor"),
                sender -> Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList())
        ).asOptional();
    }

    @Override
    public void onExecute(CommandSender sender, String[] arguments) {
        // Index 0 is the sub-command word, index 1 the channel and index 2 the optional player
        // name.
        String channelName = arguments[1];
        if (!storage.isChannel(channelName)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.invalid").replace("%channel_id%", arguments[1]));
            return;
        }
        ChatChannel channel = storage.getChannel(channelName);

        int isForSomeone = 0;
        Player player;

        if (arguments.length > 2) {
            player = ASManager.getPlayerInsensitive(arguments[2]);
            isForSomeone = 1;

            if (player == null) {
                TextNew.sendToastMessage(sender, null, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", arguments[2])));
                return;
            }
        } else {
            // Without a name, the sender must be a player, since spy state is stored per player.
            if (sender instanceof Player)
                player = (Player) sender;
            else {
                TextNew.sendToastMessage(sender, null, channel.parsePlaceholders(Core.getLocaleHandler().getString("messages.playerCommandOnly")));
                return;
            }
        }

        // The state is keyed by the typed channel name, not the channel's section name, and the
        // reply is sent before the change is made.
        if (ChannelSpyPlayer.isSpying(player, channelName)) {
            TextNew.sendToastMessage(sender, player, channel.parsePlaceholders((isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.offRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.false")).replace("%recipient_name%", player.getName())));
            ChannelSpyPlayer.removeChannelSpy(player, channelName);
        } else {
            TextNew.sendToastMessage(sender, player, channel.parsePlaceholders((isForSomeone != 0 ? Core.getLocaleHandler().getString("messages.channelSpy.onRecipient") : Core.getLocaleHandler().getString("messages.channelSpy.true")).replace("%recipient_name%", player.getName())));
            ChannelSpyPlayer.addChannelSpy(player, channelName);
        }
    }

}
