// Stand-in for the host's API (NMS, Spigot names): clears the title and subtitle shown (reset: the times too).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean b) implements Packet<PacketListenerPlayOut> {
}
