// Stand-in for the host's API (NMS, Spigot names): the client picks the item of an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundPickItemFromEntityPacket(int b, boolean e) implements Packet<PacketListenerPlayIn> {
}
