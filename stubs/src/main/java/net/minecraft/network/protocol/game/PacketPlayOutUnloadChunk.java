// Stand-in for the host's API (NMS, Spigot names): a chunk the client forgets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkCoordIntPair;

public record PacketPlayOutUnloadChunk(ChunkCoordIntPair b) implements Packet<PacketListenerPlayOut> {
}
