// Stand-in for the host's API (NMS, Spigot names): the server's listener of a player's connection.
package net.minecraft.server.network;

import org.bukkit.entity.Player;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketListener;
import net.minecraft.server.level.EntityPlayer;

public abstract class ServerCommonPacketListenerImpl implements PacketListener {
    public final NetworkManager e;
    private final EntityPlayer player;

    protected ServerCommonPacketListenerImpl(NetworkManager connection, EntityPlayer player) {
        this.e = connection;
        this.player = player;
    }

    /** Sends a packet to the client. */
    public void b(net.minecraft.network.protocol.Packet<?> packet) {
        e.b(packet);
    }

    public Player getCraftPlayer() {
        return player.getBukkitEntity();
    }
}
