// Stand-in server: plug-in message channels. Unless the proxy stand-in is on, no proxy stands behind
// the server, so what a plug-in sends is printed and goes no further.
package standin;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class StandInMessenger implements Messenger {
    private final Set<String> outgoing = ConcurrentHashMap.newKeySet();
    private final Map<String, List<PluginMessageListener>> incoming = new ConcurrentHashMap<>();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(plugin.getName() + "|" + channel);
    }

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.computeIfAbsent(channel, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** A message arriving on a channel through a player's connection, handed to the plug-ins listening on it. */
    void deliver(String channel, Player player, byte[] message) {
        for (PluginMessageListener listener : incoming.getOrDefault(channel, List.of())) {
            listener.onPluginMessageReceived(channel, player, message);
        }
    }

    /** As on the host, a plug-in sends only on channels it registered for sending. */
    boolean isOutgoing(Plugin plugin, String channel) {
        return outgoing.contains(plugin.getName() + "|" + channel);
    }
}
