// Stand-in server: the packet side of ProtocolLib's stand-in; `ping` fires the server-list ping event and sends
// a status response through it, chat to players goes out as system chat packets (those sent through a player's channel
// and those of Player.sendMessage) and the commands players type come in as chat command packets.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public class StandInProtocolManager implements ProtocolManager {
    private final StandInServer server;
    private final List<PacketListener> listeners = new ArrayList<>();

    public StandInProtocolManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public synchronized void addPacketListener(PacketListener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketListener::getPriority));
    }

    /** Hands a packet to the listeners of its type: sending for server packets, receiving for client ones. */
    public PacketEvent handle(PacketContainer packet, Player player) {
        PacketEvent event = new PacketEvent(packet, player);
        List<PacketListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (PacketListener listener : current) {
            if (!listener.getTypes().contains(packet.getType()) || !listener.getPlugin().isEnabled()) continue;
            try {
                if (packet.getType().isServer()) listener.onPacketSending(event);
                else listener.onPacketReceiving(event);
            } catch (Throwable e) {
                server.print("[ERROR] Packet listener of " + listener.getPlugin().getName() + " failed on " + packet.getType());
                server.error(e);
            }
        }
        return event;
    }

    /** A chat message on its way to a player as a system chat packet: the text shown, or null if a listener cancels it. */
    String systemChat(Player player, String text) {
        String json = GsonComponentSerializer.gson().serialize(LegacyComponentSerializer.legacySection().deserialize(text));
        String sent = systemChatJson(player, json);
        if (sent == null) return null;
        return sent.equals(json) ? text : LegacyComponentSerializer.legacySection().serialize(GsonComponentSerializer.gson().deserialize(sent));
    }

    /** A system chat packet's text (JSON) on its way to a player: as the listeners leave it, or null if one cancels it. */
    String systemChatJson(Player player, String json) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);
        packet.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        return handle(packet, player).isCancelled() ? null : packet.getChatComponents().read(0).getJson();
    }

    /** A command a player typed, as the client sends it (without the slash); false if a listener cancels it. */
    boolean chatCommand(Player player, String command) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.CHAT_COMMAND);
        packet.getStrings().write(0, command);
        return !handle(packet, player).isCancelled();
    }

    /**
     * A client's server-list ping: handshake, the server-list ping event (Paper's), then the status response built
     * from what the event left, passed through the packet listeners.
     */
    void ping() {
        PacketContainer handshake = new PacketContainer(PacketType.Handshake.Client.SET_PROTOCOL);
        handshake.getIntegers().write(0, 769);
        handshake.getProtocols().write(0, PacketType.Protocol.STATUS);
        handle(handshake, null);
        PaperServerListPingEvent event = new PaperServerListPingEvent(server.getMotd(), server.getOnlinePlayers().size(),
            server.getMaxPlayers(), 769, "1.21.4");
        server.getPluginManager().callEvent(event);
        WrappedServerPing ping = new WrappedServerPing();
        ping.setMotD(event.getMotd());
        ping.setPlayersOnline(event.getNumPlayers());
        ping.setPlayersMaximum(event.getMaxPlayers());
        ping.setVersionName(event.getVersion());
        ping.setVersionProtocol(event.getProtocolVersion());
        List<WrappedGameProfile> sample = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) sample.add(new WrappedGameProfile(player.getUniqueId(), player.getName()));
        ping.setPlayers(event.shouldHidePlayers() ? List.of() : sample);
        if (event.getServerIcon() instanceof StandInServer.Icon icon) {
            try {
                ping.setFavicon(WrappedServerPing.CompressedImage.fromPng(new ByteArrayInputStream(icon.png())));
            } catch (IOException e) {
                server.error(e);
            }
        }
        PacketContainer response = new PacketContainer(PacketType.Status.Server.SERVER_INFO);
        response.getServerPings().write(0, ping);
        if (handle(response, null).isCancelled()) {
            server.print("[ping] no response");
            return;
        }
        WrappedServerPing shown = response.getServerPings().read(0);
        for (String line : shown.getMotD().split("\n")) server.print("[ping] motd: " + line);
        server.print("[ping] version: " + shown.getVersionName() + " (protocol " + shown.getVersionProtocol() + ")");
        server.print("[ping] players: " + (event.shouldHidePlayers() ? "???"
            : shown.getPlayersOnline() + "/" + shown.getPlayersMaximum()));
        for (WrappedGameProfile profile : shown.getPlayers()) server.print("[ping] hover: " + profile.getName());
        server.print("[ping] favicon: " + (shown.getFavicon() == null ? "none"
            : "set (" + shown.getFavicon().getDataCopy().length + " bytes)"));
    }
}
