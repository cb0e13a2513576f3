// Stand-in for the host's API (NMS, Spigot names): a chunk with its light (x, z).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundLevelChunkWithLightPacket(int b, int e) implements Packet<PacketListenerPlayOut> {
}
