/*
 * Broadcasts an announcement to every player on this server, then relays it through BungeeCord
 * plugin messaging so other servers repeat it. Both the command path and the incoming-message path
 * end in sendMessage. The constructor registers the "BungeeCord" channel in both directions, with
 * this instance as listener. Outgoing and incoming payloads use one format: a subchannel string, a
 * short length, then a UTF-encoded message of that length.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.MentionUtils;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class AnnounceSub extends ACSubCommand implements PluginMessageListener {

    /**
     * The outer channel is fixed by the proxy. The subchannel tags this plugin's payloads so other
     * traffic on the same channel can be told apart.
     */
    private final String channel = "BungeeCord", subChannel = "advancedchat-announce";

    public AnnounceSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat.subcommands.announce"), command, true, true);

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        addArgument(String.class, getArgConfig(handler, "advancedchat.subcommands.announce", "message"));

        // Both registrations must happen before sendPluginMessage or onPluginMessageReceived can
        // be used on this channel.
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, channel);
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, channel, this);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // Every argument after args[0] is joined with single spaces. For example, ["announce",
        // "Hello", "all"] becomes "Hello all".
        String announceMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // The local broadcast happens first, so players here still see the message even when
        // forwarding bails out.
        sendMessage(announceMessage);
        sendToOtherServers(sender, announceMessage);
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, byte[] message) {
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // Any payload whose first string is not this plugin's subchannel is ignored before
        // anything else is read.
        String subChannel = in.readUTF();
        if (!subChannel.equals(this.subChannel)) {
            return;
        }

        // The length prefix says how many bytes follow. Those bytes are read in full into a
        // separate buffer.
        short len = in.readShort();
        byte[] msgBytes = new byte[len];
        in.readFully(msgBytes);

        DataInputStream msgIn = new DataInputStream(new ByteArrayInputStream(msgBytes));
        String displayMessage;
        try {
            // The inner buffer has its own UTF length prefix, written by writeUTF in
            // sendToOtherServers.
            displayMessage = msgIn.readUTF();
        } catch (IOException e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Failed to handle message received through plugin messaging channel", e);
            return;
        }

        sendMessage(displayMessage);
    }

    public void sendToOtherServers(CommandSender sender, String msg) {
        Player player;
        if (!(sender instanceof Player)) {
            // Plugin messages travel over a player's connection, so a console sender borrows the
            // first online player. If nobody is online this is null.
            player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);

        } else {
            player = (Player) sender;
        }

        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // Asks BungeeCord to forward the rest of the payload to servers targeted as "ONLINE",
        // tagged with this plugin's subchannel.
        out.writeUTF("Forward");
        out.writeUTF("ONLINE");
        out.writeUTF(subChannel);

        ByteArrayOutputStream msgBytes = new ByteArrayOutputStream();
        DataOutputStream msgOut = new DataOutputStream(msgBytes);
        try {
            // writeUTF adds a two-byte length before the encoded text. For example, "hi" becomes 4
            // bytes: 2 for length and 2 for the characters.
            msgOut.writeUTF(msg);
        } catch (IOException e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Failed to send message through plugin messaging channel", e);
            return;
        }

        // Writes the inner byte count and then the bytes. For "hi" that is the short 4 followed by
        // the 4 bytes, matching what onPluginMessageReceived reads back.
        out.writeShort(msgBytes.toByteArray().length);
        out.write(msgBytes.toByteArray());

        // With no player to send through, the payload is built but dropped, and a warning is
        // logged.
        if (player == null) {
            Core.getInstance().getLogger().warning("To be able to send announce message to other servers at least one player needs to be online on this server!");
            return;
        }

        player.sendPluginMessage(plugin, channel, out.toByteArray());
    }

    private void sendMessage(@NotNull String msg) {
        // Mentions are colored separately for each recipient, using that recipient's own name.
        Bukkit.getOnlinePlayers()
                .forEach(p -> TextNew.sendToastMessage(p, MentionUtils.colorMentions(p.getName(), msg)));
    }
}
