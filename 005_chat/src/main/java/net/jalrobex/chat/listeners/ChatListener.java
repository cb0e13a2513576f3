/*
 * Takes over player chat. After permission, blank, trigger and swear-word checks, the message is
 * parsed and then sent as a quick message, passed to the player's channel, or cancelled and
 * redelivered by this class to each recipient with a per-recipient format. A custom
 * AdvancedChatEvent lets other listeners change the text and range, or cancel, before delivery.
 * The result also goes to the console, to players on other servers and to the DiscordSRV hook.
 * formatMsg and parsePlaceholders are public static helpers that build the text for one receiver.
 */
package net.jalrobex.chat.listeners;

import java.util.concurrent.CompletableFuture;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.abilities.custom.OnMessageTrigger;
import net.jalrobex.chat.api.AdvancedChatEvent;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.chat.pdc.HideChatPlayer;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.impl.hidechat.HideChatCommand;
import net.jalrobex.chat.commands.impl.main_cmd.sub.DisableChatSub;
import net.jalrobex.chat.cross_server.player.CrossServerPlayer;
import net.jalrobex.chat.cross_server.player.CrossServerPlayers;
import net.jalrobex.chat.formatting.FormattingHandler;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.hooks.plugins.DiscordSRVHook;
import net.jalrobex.chat.impl.utils.hooks.plugins.TownyChatHook;
import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.chat.rules.builtin.TextResult;
import net.jalrobex.chat.utils.MentionUtils;
import net.jalrobex.chat.utils.PermissibleColor;
import net.jalrobex.chat.utils.TextNew;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@SuppressWarnings("FieldCanBeLocal")
public class ChatListener implements Listener {

    private final FormattingHandler formattingHandler = Core.getFormattingHandler();
    private final ChannelStorage channelStorage = Core.getChannelStorage();

    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Players in a TownyChat channel are left to TownyChat, and the event is returned
        // uncancelled.
        if (HooksHandler.isEnabled(HookPlugin.TOWNYCHAT) &&
                ((TownyChatHook) HooksHandler.getHook(HookPlugin.TOWNYCHAT)).isInTownyChannel(player)) {
            return;
        }

        if (!player.hasPermission("advancedchat.chat.talk")) {
            event.setCancelled(true);
            TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.noPermission"));
            return;
        }


        String stripped = TextNew.stripColor(event.getMessage());
        // The check runs after colour codes are stripped, so a message made only of codes is
        // dropped silently.
        if (stripped.isBlank()) {
            event.setCancelled(true);
            return;
        }


        // Trigger abilities may cancel the event, and a cancelled event stops here.
        OnMessageTrigger.getTrigger().activate(event);
        if (event.isCancelled()) {
            return;
        }

        // Swear filtering works on the escaped text. On a violation the message is either dropped
        // or replaced by the filtered text, depending on shouldSendMessage.
        String message = escapeChars(event.getMessage());
        TextResult result = Core.getSwearWordsHandler().processMessage(message, player);
        if (result.isViolating()) {
            if (!Core.getSwearWordsHandler().shouldSendMessage()) {
                event.setCancelled(true);
                return;
            }
            message = result.getFinalText();
        }

        // The AI handler gets the filtered text before colour and variable parsing.
        Core.getAiHandler().addMessage(event.getPlayer(), message);

        // Chat bubbles need 1.19.4 or later. They are not shown for quick messages or while chat
        // is disabled, unless the player can bypass.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) {
            if (!Core.getChannelHandler().isQuickMessage(message)) {
                if (!DisableChatSub.disabled || DisableChatSub.canBypassDisabledChat(player)) {
                    Core.getChatBubbleHandler().displayBubble(player, PermissibleColor.getColoredIfPerm(player, message));
                }
            }
        }

        // With chat handling disabled, the event stays uncancelled for the server's own chat,
        // after the AI record and the bubble have already happened.
        if (Core.getInstance().getConfig().getBoolean("settings.disableChat", false)) return;
        message = PermissibleColor.getColoredIfPerm(player, Core.getVariablesHandler().parseChatMessage(message, player, event));

        // A quick message that sendQuickMessage refuses by returning false falls through to
        // channel or normal chat.
        if (Core.getChannelHandler().isQuickMessage(message)) {
            if (Core.getChannelHandler().sendQuickMessage(player, message)) {
                event.setCancelled(true);
                return;
            }
        }

        if (channelStorage.isInChannel(player.getUniqueId())) {
            channelStorage.getPlayerChannel(player.getUniqueId()).sendChannelMessage(player, message, event.isAsynchronous());

            event.setCancelled(true);
            return;
        }

        // Without a format the event is still uncancelled, so the server's default broadcast goes
        // ahead; this branch only adds the log entry and the warning to the player.
        if (!formattingHandler.hasFormat(player)) {
            String errorMessage = "No format found for " + player.getName() + ". Chat won't work without defined formats! If you wish to disable AdvancedChat chat handling, set 'disableChat' to true in config.yml.";
            Core.getInstance().getLogger().severe(errorMessage);
            TextNew.sendToastMessageWithoutParsing(player, "<yellow>No format found for <gold>" + player.getName() + "<yellow>. Chat won't work without defined formats! If you wish to disable AdvancedChat chat handling, set 'disableChat' to true in config.yml.");
            return;
        }

        // From here on this class delivers the message itself, so the original event is cancelled
        // on every path below, including when chat is disabled.
        event.setCancelled(true);

        if (DisableChatSub.disabled && !DisableChatSub.canBypassDisabledChat(player)) {
            TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.disableChat.message", "%prefix%<red>Chat is disabled!</red>"));
            return;
        }

        // hasFormat was already true above, so the range comes from the format; 0 or less later
        // means everyone online receives the message.
        double range = formattingHandler.hasFormat(player) ? formattingHandler.getFormat(player).getRange() : 0;

        AdvancedChatEvent chatEvent = new AdvancedChatEvent(event, message, range);
        // For a synchronous chat event, the custom event fires on a pool thread and join blocks
        // until its listeners finish, so the message and range read next include their changes in
        // both cases.
        if (event.isAsynchronous()) {
            Bukkit.getPluginManager().callEvent(chatEvent);
        } else {
            CompletableFuture.runAsync(() -> Bukkit.getPluginManager().callEvent(chatEvent)).join();
        }
        message = chatEvent.getMessage();
        range = chatEvent.getRange();

        boolean isInRange = range > 0;
        if (chatEvent.isCancelled()) {
            return;
        }

        if (isInRange) {
            // message and range are reassigned above, so the lambdas need these effectively final
            // copies; delivery to the players in range is handed to SchedulerUtils.runTask.
            double finalRange = range;
            String finalMessage = message;
            SchedulerUtils.runTask(() -> formattingHandler.getPlayersInRange(player, finalRange).forEach(recipient -> {
                sendChatMsg(player, recipient, finalMessage, MentionUtils.isMentioned(recipient.getName(), finalMessage));
            }));
        } else {
            String finalMessage = message;
            Bukkit.getOnlinePlayers().forEach(recipient -> {
                sendChatMsg(player, recipient, finalMessage, MentionUtils.isMentioned(recipient.getName(), finalMessage));
            });
        }

        // The console always gets a copy, and it counts as mentioned when MentionUtils finds
        // CONSOLE in the text.
        sendChatMsg(player, Bukkit.getConsoleSender(), message, MentionUtils.isMentioned("CONSOLE", message));
        sendCrossServerChatMessage(player, message);
        handleDiscordSRV(chatEvent);
    }

    public static String formatMsg(CommandSender sender, String receiverName, String message) {
        // Mentions of the receiver are coloured first, then the sender's format is applied for
        // that receiver, then the server placeholders are filled in. Bukkit.getPlayer returns null
        // for a receiver who is not online on this server.
        String mentionProcessed = MentionUtils.colorMentions(receiverName, message);
        String formatted = Core.getFormattingHandler().getFormatFor(sender, Bukkit.getPlayer(receiverName), mentionProcessed);
        return parsePlaceholders(sender.getName(), receiverName, formatted);
    }

    private void sendChatMsg(Player player, CommandSender sender, String message, boolean isMentioned) {
        // The text is built for this one recipient before the hide and ignore checks; here sender
        // is the recipient and player is the author.
        String formattedMsg = formatMsg(player, sender.getName(), message);
        if (sender instanceof Player receiver) {
            // Recipients who hide chat miss the message unless the author can bypass. Ignores
            // apply only when settings.ignore-command-ignores-chat is true, and the console skips
            // all these checks.
            if (HideChatPlayer.isHidingChat(receiver) && !HideChatCommand.canBypassHiddenChat(player)) {
                return;
            }
            if (Core.getInstance().getConfig().getBoolean("settings.ignore-command-ignores-chat", false)) {
                if (IgnoredPlayer.hasAllIgnored(receiver)) return;
                if (IgnoredPlayer.hasPlayerIgnored(receiver, player.getName()) && !IgnoredPlayer.canBypassIgnore(player))
                    return;
            }
            if (isMentioned) {
                MentionUtils.playMentionSound(sender, receiver, formattedMsg);
            }
        }
        TextNew.sendToastMessageWithoutParsing(sender, formattedMsg);
    }

    private void handleDiscordSRV(final AdvancedChatEvent chatEvent) {
        if (HooksHandler.isEnabled(HookPlugin.DISCORDSRV)) {
            DiscordSRVHook hook = (DiscordSRVHook) HooksHandler.getHook(HookPlugin.DISCORDSRV);
            hook.processGlobalChatMessage(chatEvent.getChatEvent().getPlayer(), chatEvent.getMessage(), chatEvent);
        }
    }

    private void sendCrossServerChatMessage(final Player sender, final String message) {
        // Only formats marked cross-server forward messages. Each remote name gets its own
        // formatted and rendered component, sent through the message broker.
        if (!Core.getFormattingHandler().getFormat(sender).isCrossServer()) {
            return;
        }

        CrossServerPlayers.getPlayerNames(false).forEach(name -> {
            String formatted = formatMsg(sender, name, message);
            Component componentMsg = TextNew.render(formatted);
            MentionUtils.isMentioned(name, formatted);

            Core.getCrossServerMessageBroker().sendChatMessage(sender, name, componentMsg);
        });
    }

    public static String parsePlaceholders(String sender, String receiverName, String format) {
        CrossServerPlayer senderCSP = CrossServerPlayers.getByName(sender);
        CrossServerPlayer receiverCSP = CrossServerPlayers.getByName(receiverName);

        // Names unknown across servers become none. For example, a sender on a server named lobby
        // and an unknown receiver turn %sender_server% and %recipient_server% into lobby and none.
        return format
                .replace("%" + "sender_server%", senderCSP != null ? senderCSP.serverName() : "none")
                .replace("%" + "recipient_server%", receiverCSP != null ? receiverCSP.serverName()  : "none");

    }

    public static String escapeChars(String message) {
        // Each backslash ends up as four. The replace turns one backslash into two, and the loop
        // then adds another before each of those two, giving four.
        message = message.replace("\\", "\\\\");
        StringBuilder newMsg = new StringBuilder();
        for (char c : message.toCharArray()) {
            if (c == '\\') {
                newMsg.append('\\');
            }
            newMsg.append(c);
        }
        return newMsg.toString();
    }
}
