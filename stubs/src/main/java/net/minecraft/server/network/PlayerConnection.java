// Stand-in for the host's API (NMS, Spigot names): the server's listener of a player in play.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.game.PacketListenerPlayIn;
import net.minecraft.server.level.EntityPlayer;

public class PlayerConnection extends ServerCommonPacketListenerImpl implements PacketListenerPlayIn {
    public PlayerConnection(NetworkManager connection, EntityPlayer player) {
        super(connection, player);
    }
}
