/*
 * Listens for joins and quits to keep channel membership in step with who is online, and parses
 * quick messages that target a channel by name. On quit the player's channel is dropped. On join
 * the player is placed in the first channel, in ascending priority order, whose auto-join
 * permission they hold. This is skipped when auto-join is off or the player carries the auto-join
 * block flag in persistent data.
 */
package net.jalrobex.chat.channel;

import java.util.Arrays;
import java.util.UUID;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelJoinSub;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChannelHandler extends DataHandler implements Listener {
    public ChannelHandler(JavaPlugin plugin) {
        super("channels", plugin);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onPlayerQuit(PlayerQuitEvent event) {
        // Membership lives only in memory, so a player rejoins with no channel unless auto-join
        // assigns one.
        Core.getChannelStorage().leaveChannel(event.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onAutoJoin(PlayerJoinEvent event) {
        ChannelStorage channelStorage = Core.getChannelStorage();

        Player player = event.getPlayer();
        if (!channelStorage.isAutoJoin() || PDCHandler.has(player, PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getKey(), PDCKey.CHANNEL_AUTO_JOIN_BLOCK.getDataType())) {
            return;
        }

        UUID uuid = player.getUniqueId();
        channelStorage.getChannels().stream()
                .filter(channel -> player.hasPermission("advancedchat.channel.autojoin." + channel.getSectionName()))
                .findFirst()
                .ifPresent(channel -> channelStorage.joinChannel(uuid, channel));
    }

    /**
     * The prefix is read from "quickMessage.char" on every call.
     */
    public boolean isQuickMessage(String message) {
        return message.startsWith(Core.getChannelHandler().getString("quickMessage.char"));
    }

    public boolean sendQuickMessage(CommandSender sender, String message) {
        // For prefix "!", the text "!staff hello there" yields channel "staff" and message "hello
        // there"; only the first character is stripped, and whitespace right after the prefix
        // makes the channel name empty.
        String[] split = message.substring(1).split("\\s+");
        String channelSection = split[0];
        message = String.join(" ", Arrays.copyOfRange(split, 1, split.length));

        ChatChannel channel = Core.getChannelStorage().getChannel(channelSection);
        if (channel == null) {
            // An unknown channel and a missing permission both return false without sending
            // anything.
            return false;
        }

        if (!sender.hasPermission(ChannelJoinSub.permission + channelSection)) {
            return false;
        }

        // The last argument is true when called off the main thread, such as from asynchronous
        // chat.
        channel.sendChannelMessage(sender, message, !Bukkit.isPrimaryThread());
        return true;
    }

}
