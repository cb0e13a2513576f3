/*
 * Private messaging between players, both on this server and across a BungeeCord proxy. A command
 * runs onExecute, which validates the input and hands off to send. That method filters the text,
 * shows the sender's copy, notifies local spies, forwards a binary payload to other servers and
 * delivers locally when the target is here. Other servers' payloads arrive in
 * onPluginMessageReceived, which notifies this server's spies and delivers to the target if
 * online. The static historyMap is shared with ReplyCommand. The static permission is only set
 * once an instance is constructed.
 */
package net.jalrobex.chat.commands.impl.msg;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.spy.sub.SpyAllSub;
import net.jalrobex.chat.cross_server.player.CrossServerPlayers;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.listeners.ChatListener;
import net.jalrobex.chat.rules.builtin.TextResult;
import net.jalrobex.chat.utils.PermissibleColor;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MsgCommand extends ConfigCommand<CommandSender> implements PluginMessageListener {

    /**
     * The proxy's plugin messaging channel, registered in both directions by the constructor so
     * payloads can be sent and received.
     */
    private static final String channel = "BungeeCord";
    /**
     * Tags this plugin's payload inside a Forward message; incoming messages under any other key
     * are ignored.
     */
    private static final String subChannel = "advancedchat-msg";
    private static String permission;

    /**
     * Maps a player's name to whoever last messaged them, the key being the receiver. When A
     * messages B, send stores B→A under the name as typed. sendMessage stores it again under B's
     * real name, on whichever server B is online. ReplyCommand reads it.
     */
    public static final Map<String, String> historyMap = new HashMap<>();

    public MsgCommand(JavaPlugin plugin, CommandsHandler commandsHandler) {
        super(plugin,
                getConfig(commandsHandler, "msg"), true);

        permission = getConfig().getPermission();

        // The first argument completes from non-vanished names reported by CrossServerPlayers,
        // which can list players on other servers.
        this.addArgument(String.class,
                getArgConfig(commandsHandler, "msg", "target"),
                (t) -> new ArrayList<>(CrossServerPlayers.getNonVanishedPlayerNames(true)));
        this.addArgument(String.class, getArgConfig(commandsHandler, "msg", "message"));

        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, channel);

        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, channel, this);
    }

    public static boolean canUseMsg(Permissible player) {
        return player.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender player, String[] args) {

        // Everything after the target is joined back into one message, e.g. args ["Bob", "hi",
        // "there"] gives target "Bob" and message "hi there".
        String target = args[0];
        String message = ChatListener.escapeChars(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));

        // Colour codes are stripped before the blank check, so a message made only of colour codes
        // is rejected as empty.
        if (TextNew.stripColor(message).isBlank()) {
            TextNew.sendToastMessage(player, null,
                    Core.getLocaleHandler().getString("messages.msg.empty", "%prefix%<red>Message can't be empty!</red>"));
            return;
        }

        if (target.equalsIgnoreCase(player.getName())) {
            TextNew.sendToastMessage(player, null, Core.getLocaleHandler().getString("messages.msg.yourself"));
            return;
        }

        // The target only has to appear in the cross-server name list, compared ignoring case, so
        // a player on another server is accepted.
        if (CrossServerPlayers.getPlayerNames(true).stream().noneMatch(n -> n.equalsIgnoreCase(target))) {
            TextNew.sendToastMessage(player, null, Core.getLocaleHandler().getString("messages.msg.targetOffline"));
            return;
        }

        // noisy is false here, so /msg can never fall back to the console receiver; the ignore
        // bypass depends on the sender's own rights.
        MsgCommand.send(player, target, message, false, IgnoredPlayer.canBypassIgnore(player));
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, byte[] message) {

        // The layout read here mirrors sendToOtherServers: a UTF subchannel key, a short byte
        // count, then that many payload bytes.
        ByteArrayDataInput input = ByteStreams.newDataInput(message);
        String key = input.readUTF();

        if (!key.equals(subChannel)) {
            return;
        }

        short length = input.readShort();
        byte[] bytes = new byte[length];
        input.readFully(bytes);

        DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes));
        String origin;
        String target;
        String messageContent;
        boolean bypass;

        // The fields must be read in the order they were written: origin, target, message, bypass
        // flag.
        try {
            origin = data.readUTF();
            target = data.readUTF();
            messageContent = data.readUTF();
            bypass = data.readBoolean();
        } catch (IOException | IllegalArgumentException e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Failed to handle message received through plugin messaging channel", e);
            return;
        }

        // Spies are notified even when the target is not on this server, because each server
        // alerts its own spies.
        sendToLocalSpies(origin, target, messageContent);
        Player targetPlayer = ASManager.getPlayerInsensitive(target);

        if (targetPlayer == null) {
            return;
        }

        // The bypass flag chosen on the sending server is honoured here, so ignore lists can be
        // skipped remotely.
        sendMessage(origin, targetPlayer, messageContent, bypass);
    }

    /**
     * Plugin messages travel over a player's connection, so console senders borrow the first
     * online player.
     */
    private static void sendToOtherServers(CommandSender sender, String target, String message, boolean bypass) {

        String origin = sender.getName();
        Player player;
        if (!(sender instanceof Player)) {
            player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
        } else {
            player = (Player) sender;
        }

        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // Write the subchannel to forward to all servers
        out.writeUTF("Forward");

        // This is the target of forwarding
        out.writeUTF("ONLINE");

        // This is the channel name to be forwarded to
        out.writeUTF(subChannel);

        // The inner payload is built separately so its length can be written ahead of it for the
        // receiver.
        ByteArrayOutputStream messageBytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(messageBytes);
        try {
            data.writeUTF(origin);
            data.writeUTF(target);
            data.writeUTF(message);
            data.writeBoolean(bypass);
        } catch (IOException e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Failed to send message through plugin messaging channel", e);
            return;
        }

        // Write the size and the actual message of the binary inside our message
        out.writeShort(messageBytes.toByteArray().length);
        out.write(messageBytes.toByteArray());

        // With nobody online there is no connection to carry the payload, so the cross-server copy
        // is dropped with a warning; local delivery in send still continues.
        if (player == null) {
            Core.getInstance().getLogger().warning("To be able to send message to other servers at least one player needs to be online on this server!");
            return;
        }

        player.sendPluginMessage(ASManager.getInstance(), channel, out.toByteArray());
    }

    public static void send(@NotNull CommandSender sender, @NotNull String receiver, @NotNull String message, boolean noisy, boolean bypassChecks) {

        // The reply entry is saved before any filtering, so it is stored even when the swear
        // filter later stops the message.
        saveReply(receiver, sender.getName());

        // Swear and AI checks run only for players; console messages skip them.
        if (sender instanceof Player) {

            if (Core.getSwearWordsHandler().getBoolean("inMsg", true)) {

                TextResult scan = Core.getSwearWordsHandler().processMessage(message, (Player) sender);

                if (scan.isViolating()) {

                    // When the filter blocks sending, nothing else happens: no sender copy, no
                    // spies, no forwarding, no delivery. Otherwise the filtered text replaces the
                    // message.
                    if (!Core.getSwearWordsHandler().shouldSendMessage()) {
                        return;
                    }

                    message = scan.getFinalText();
                }
            }

            if (Core.getAiHandler().getBoolean("inMsg", true)) {
                Core.getAiHandler().addMessage((Player) sender, message);
            }
        }

        @Nullable Player target = ASManager.getPlayerInsensitive(receiver);
        String format = Core.getLocaleHandler().getString("messages.msg.outgoing");

        if (sender instanceof Player) {
            // target may be null when the receiver is on another server, and it is passed that way
            // to PAPI parsing.
            format = TextNew.parsePAPI((Player) sender, target, format);
        }

        // Colors are applied only to the sender's own copy
        String coloredMessage = PermissibleColor.getColoredIfPerm(sender, message);
        // The sender's copy uses the coloured text while every other copy uses the plain message.
        TextNew.sendToastMessageWithoutParsing(sender, MsgCommand.parsePlaceholders(format, sender.getName(), receiver, coloredMessage));

        // Here we send message to all players spying locally on this server
        sendToLocalSpies(sender.getName(), receiver, message);

        // The payload is forwarded even when the target is local; other servers only deliver it if
        // the target is online there.
        sendToOtherServers(sender, receiver, message, bypassChecks);

        if (target != null) {
            sendMessage(sender.getName(), target, message, bypassChecks);
        } else if (noisy && receiver.equalsIgnoreCase("CONSOLE")) {
            sendMessage(sender.getName(), Bukkit.getConsoleSender(), message, bypassChecks);
        }
    }

    private static void sendMessage(@NotNull String sender, @NotNull CommandSender receiver, @NotNull String message, boolean bypassChecks) {

        String format = MsgCommand.parsePlaceholders(Core.getLocaleHandler().getString("messages.msg.incoming"), sender,
                receiver.getName(), message);
        // The reply entry is saved before the ignore check, so an ignored message still updates
        // the receiver's reply target.
        saveReply(receiver.getName(), sender);

        // Ignore lists apply only to player receivers, and bypassChecks overrides both the
        // all-ignored and the per-player check.
        if (receiver instanceof Player player) {
            if ((IgnoredPlayer.hasAllIgnored(player) || IgnoredPlayer.hasPlayerIgnored(player, sender)) &&
                    !bypassChecks) return;
        }

        TextNew.sendToastMessageWithoutParsing(receiver, format);
    }

    private static void saveReply(@NotNull String target, @NotNull String source) {
        historyMap.put(target, source);
    }

    private static void sendToLocalSpies(@NotNull String sender, @NotNull String receiver, @NotNull String message) {

        // When the receiver is on this server, PAPI placeholders resolve against them; otherwise
        // the format is only given the name substitutions.
        @Nullable Player player = ASManager.getPlayerInsensitive(receiver);
        String format = Core.getLocaleHandler().getString("messages.spy.incoming");

        if (player != null) {
            format = TextNew.parsePAPI(player, null, format);
        }

        format = MsgCommand.parsePlaceholders(format, sender, receiver, message);
        String finalFormat = format;

        // Each online player is tested once, so a spy matching several conditions gets a single
        // copy.
        Bukkit.getOnlinePlayers().stream().filter(all -> SpyPlayer.isSpyingOnAll(all) || SpyPlayer.isSpying(all, receiver) ||
                SpyPlayer.isSpying(all, sender)).forEach(allSpies -> TextNew.sendToastMessageWithoutParsing(allSpies, finalFormat));

        if (SpyAllSub.consoleSpy) {
            Core.getAdventure().console().sendMessage(TextNew.render(format));
        }
    }

    @NotNull
    private static String parsePlaceholders(@NotNull String format, @NotNull String sender, @NotNull String receiver, @NotNull String message) {
        // Both %player_name% and %recipient_name% resolve to the receiver. %message% is replaced
        // last, so placeholder text typed into the message is not touched by the earlier replace
        // calls.
        format = format.replace("%player_name%", receiver);
        format = format.replace("%recipient_name%", receiver);
        format = format.replace("%sender_name%", sender);
        format = format.replace("%message%", message);

        return ChatListener.parsePlaceholders(sender, receiver, format);
    }
}
