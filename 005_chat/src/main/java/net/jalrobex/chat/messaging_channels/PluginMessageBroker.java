package net.jalrobex.chat.messaging_channels;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends requests over a plugin channel and hands each reply to callbacks queued per subchannel,
 * oldest first.
 */
public class PluginMessageBroker implements PluginMessageListener {
    private final Map<String, Deque<BiConsumer<Player, byte[]>>> callbacks = new ConcurrentHashMap<>();
    private final JavaPlugin plugin;
    private final String outgoingChannel;
    private final String incomingChannel;

    /**
     * Constructor of the PluginMessageBroker class
     *
     * @param plugin The plugin to register the channels for
     * @param outgoingChannel The channel to send the data through
     * @param incomingChannel The expecting channel to receive the data through
     */
    public PluginMessageBroker(@NotNull JavaPlugin plugin, @NotNull String outgoingChannel, @NotNull String incomingChannel) {
        this.plugin = plugin;
        // The outgoing channel must be registered before sendPluginMessage is used on it.
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, outgoingChannel);
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, incomingChannel, this);
        this.outgoingChannel = outgoingChannel;
        this.incomingChannel = incomingChannel;
    }

    /**
     * Sends a request through the player's connection
     *
     * @param player The player to send the request through
     * @param subChannel The subchannel to expect the data from
     * @param callback The callback to call when the data is received
     * @param request The data to send
     */
    public void request(Player player, String subChannel, @Nullable BiConsumer<Player, byte[]> callback, String... request){
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // Message layout: the subchannel, then each request string, each written with writeUTF.
        out.writeUTF(subChannel);
        for (String data : request){
            out.writeUTF(data);
        }

        // The callback is queued before sending so an early reply can still find it.
        if (callback != null)
            listen(subChannel, callback);
        player.sendPluginMessage(plugin, outgoingChannel, out.toByteArray());
    }

    /**
     * Listens for the specified subchannel
     *
     * @param subChannel The subchannel to listen for
     * @param callback The callback to call when the data is received
     */
    public void listen(String subChannel, BiConsumer<Player, byte[]> callback){
        // Each call queues one callback that answers one reply; adding the same callback twice
        // makes it fire twice.
        callbacks.computeIfAbsent(subChannel, c -> new ArrayDeque<>()).add(callback);
    }

    /**
     * Consumes the data from the player
     *
     * @param subChannel The subchannel to capture
     * @param player The player to consume the data from
     * @param data The data to consume
     */
    protected void consume(String subChannel, Player player, byte[] data){
        // Get the callback and consume it
        Deque<BiConsumer<Player, byte[]>> callbacks = this.callbacks.get(subChannel);

        // If there is no callback registered, return -- simple
        if (callbacks == null || callbacks.isEmpty())
            return;

        // The oldest queued callback will get fired
        BiConsumer<Player, byte[]> callback = callbacks.poll();

        // The callback was removed by poll, so it runs only once. A reply with no queued callback
        // is dropped.
        callback.accept(player, data);
    }

    @Override
    public void onPluginMessageReceived(String channel, @NotNull Player player, byte[] bytes) {
        // Messages on any other channel are ignored.
        if (!channel.equals(incomingChannel)) return;

        ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
        // Callbacks receive the full payload, so they must skip the leading subchannel string
        // before reading their data.
        consume(in.readUTF(), player, bytes);
    }

    public String getOutgoingChannel() {
        return outgoingChannel;
    }

    public String getIncomingChannel() {
        return incomingChannel;
    }
}
