// Stand-in for the host's API (NMS, Spigot names): the server's links.
package net.minecraft.network.protocol.common;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;
import net.minecraft.server.ServerLinks;

public record ClientboundServerLinksPacket(List<ServerLinks.UntrustedEntry> b) implements Packet<PacketListenerPlayOut> {
}
