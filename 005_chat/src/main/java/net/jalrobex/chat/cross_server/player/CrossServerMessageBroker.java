/*
 * Exchanges player snapshots and chat messages with other servers over the proxy's BungeeCord
 * plugin channel. A server asks for player lists by forwarding its own name. When another server
 * gets that request, it builds a CrossServerPlayer snapshot of its online players and forwards the
 * JSON back to the named server. Chat components are sent with MessageRaw, and an identical
 * message to the same target within 500 ms is dropped. Each incoming known subchannel is passed to
 * the callbacks registered through listen, which is how other code receives the responses.
 */
package net.jalrobex.chat.cross_server.player;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.kyori.adventure.platform.bukkit.BukkitComponentSerializer;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CrossServerMessageBroker implements PluginMessageListener {
    /**
     * The same channel is used for outgoing messages and to filter incoming ones.
     */
    private final String channel = "BungeeCord";
    private final JavaPlugin plugin;

    /**
     * Shared Gson instance with the custom adapter, so player arrays are written and read with the
     * hyphenated key layout on both servers.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(CrossServerPlayer.class, new CrossServerPlayerAdapter())
            .create();

    /**
     * Bukkit rejects sendPluginMessage on channels that are not registered as outgoing, so both
     * directions are registered before any send.
     */
    public CrossServerMessageBroker(@NotNull JavaPlugin plugin) {
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, channel);
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, channel, this);

        this.plugin = plugin;
    }

    /**
     * Plugin messages travel through a connected player, so a request needs an online player as
     * its carrier.
     */
    public void requestPlayers(@NotNull Player player) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();

        out.writeUTF("Forward");
        // Per the proxy's Forward command, "ONLINE" targets the servers that have players
        // connected.
        out.writeUTF("ONLINE");
        out.writeUTF(SubChannel.PLAYER_LIST.name);

        final ByteArrayOutputStream msgbytes = new ByteArrayOutputStream();
        final DataOutputStream msgout = new DataOutputStream(msgbytes);
        try {
            // The payload carries only this server's name, which the receiver reads back as the
            // reply address.
            msgout.writeUTF(CrossServerPlayersHandler.SERVER_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Forward layout is a short length followed by the payload bytes.
        // onPluginMessageReceived reads them back with readUnsignedShort and readFully.
        out.writeShort(msgbytes.toByteArray().length);
        out.write(msgbytes.toByteArray());
        player.sendPluginMessage(plugin, channel, out.toByteArray());
    }

    /**
     * Forwards a JSON array of player snapshots to one named server under the response subchannel,
     * which its listeners consume.
     */
    public void sendPlayers(@NotNull Player player, @NotNull String server, @NotNull CrossServerPlayer[] crossServerPlayers) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();

        out.writeUTF("Forward");
        out.writeUTF(server);
        out.writeUTF(SubChannel.PLAYER_LIST_RESPONSE.name);

        try {

            String json = GSON.toJson(crossServerPlayers, CrossServerPlayer[].class);

            ByteArrayOutputStream msgbytes = new ByteArrayOutputStream();

            final DataOutputStream msgout = new DataOutputStream(msgbytes);
            // writeUTF allows at most 65535 encoded bytes. A larger JSON throws
            // UTFDataFormatException, which is an IOException, so the method returns without
            // sending.
            msgout.writeUTF(json);

            out.writeShort(msgbytes.toByteArray().length);
            out.write(msgbytes.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        player.sendPluginMessage(plugin, channel, out.toByteArray());
    }

    /**
     * Keyed by "sender:target", with the last sent JSON as the value. Skipped duplicates do not
     * rewrite the entry, so the 500 ms counts from the last real send: a repeat after 200 ms is
     * dropped, and one after 600 ms goes out.
     */
    private final Cache<String, String> messageCache = CacheBuilder.newBuilder()
            .expireAfterWrite(500, TimeUnit.MILLISECONDS)
            .build();

    public void sendChatMessage(@NotNull Player player, @NotNull String server, @NotNull Component message) {
        // Nothing is sent when the carrier's own name equals the target.
        if (player.getName().equals(server)) return;

        String json = BukkitComponentSerializer.gson().serialize(message);
        String id = player.getName() + ":" + server;

        if (json.equals(messageCache.getIfPresent(id))) return;
        messageCache.put(id, json);

        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // MessageRaw asks the proxy to deliver the JSON component to the target named by server.
        out.writeUTF("MessageRaw");
        out.writeUTF(server);
        out.writeUTF(BukkitComponentSerializer.gson().serialize(message));
        player.sendPluginMessage(plugin, channel, out.toByteArray());
    }

    /**
     * Listeners grouped by subchannel, filled by listen and read by consume.
     */
    private final Map<SubChannel, Set<BiConsumer<Player, byte[]>>> callbacks = new ConcurrentHashMap<>();

    /**
     * Subchannels with no listeners are ignored. Callbacks get the message array as it arrived,
     * not the extracted payload.
     */
    private void consume(@NotNull SubChannel subChannel, @NotNull Player player, byte[] data) {
        final Set<BiConsumer<Player, byte[]>> callbacks = this.callbacks.get(subChannel);
        if (callbacks == null) return;
        callbacks.forEach(c -> c.accept(player, data));
    }

    /**
     * Register a new listener for a subChannel
     * @param subChannel the subChannel to listen to
     * @param callback the action to apply when the subChannel is received
     */
    public void listen(@NotNull SubChannel subChannel, @NotNull BiConsumer<Player, byte[]> callback) {
        // A set per subchannel is created on first use, and adding the same callback instance
        // twice keeps one copy.
        final Set<BiConsumer<Player, byte[]>> callbacks = this.callbacks.computeIfAbsent(subChannel, s -> new HashSet<>());
        callbacks.add(callback);
    }

    @Override
    @SneakyThrows
    public void onPluginMessageReceived(String channel, @NotNull Player player, byte[] message) {
        if (!channel.equals(this.channel)) return;
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // Other traffic on the channel, such as replies to other proxy commands, starts with a
        // string that is not a known subchannel and is skipped.
        final SubChannel subChannel = SubChannel.fromName(in.readUTF());
        if (subChannel == null) return;

        // Forwarded data arrives as an unsigned short length followed by that many bytes.
        final int shortLength = in.readUnsignedShort();
        byte[] bytes = new byte[shortLength];
        in.readFully(bytes);

        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
        switch (subChannel) {
            case PLAYER_LIST -> {
                // Snapshot of every local online player. When this server's name is unset, the
                // literal "none" is used.
                final CrossServerPlayer[] players = Bukkit.getOnlinePlayers().stream()
                        .map(p -> new CrossServerPlayer(
                                p.getName(),
                                CrossServerPlayersHandler.SERVER_NAME != null ? CrossServerPlayersHandler.SERVER_NAME : "none",
                                HooksHandler.isPlayerVanished(p),
                                Core.getJoinMessagesHandler().getFormat(p),
                                Core.getChannelStorage().getPlayerChannel(p.getUniqueId()),
                                Core.getChannelStorage().getAllowedChannels(p).stream().map(ChatChannel::getSectionName).collect(Collectors.toSet()),
                                IgnoredPlayer.hasAllIgnored(p),
                                IgnoredPlayer.getIgnoredPlayers(p)
                        ))
                        .toArray(CrossServerPlayer[]::new);
                // The request payload holds the asking server's name, so the answer is forwarded
                // straight back to it.
                sendPlayers(player, dataInputStream.readUTF(), players);
            }

            default -> {}
        }

        // Listeners run after the switch for every known subchannel, including PLAYER_LIST once
        // the reply is sent.
        consume(subChannel, player, message);
    }

    /**
     * Subchannel names on the wire are lowercase strings, separate from the enum constant names.
     */
    public enum SubChannel {
        PLAYER_LIST("player_list"),
        PLAYER_LIST_RESPONSE("player_list_response");

        @NotNull
        private final String name;

        @Nullable
        public static SubChannel fromName(String name) {
            return Arrays.stream(SubChannel.values())
                    .filter(subChannel -> subChannel.name.equals(name))
                    .findFirst()
                    .orElse(null);
        }

        @NotNull
        public String getName() {
            return name;
        }

        SubChannel(@NotNull String name) {
            if (name == null) {
                throw new NullPointerException("name is marked non-null but is null");
            }
            this.name = name;
        }
    }
}
