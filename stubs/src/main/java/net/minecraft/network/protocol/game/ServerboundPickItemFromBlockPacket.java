// Stand-in for the host's API (NMS, Spigot names): the client picks the item of a block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;

public record ServerboundPickItemFromBlockPacket(BlockPosition b, boolean e) implements Packet<PacketListenerPlayIn> {
}
