// Stand-in for the host's API (NMS, Spigot names): a title's fade-in, stay and fade-out ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int b, int c, int d) implements Packet<PacketListenerPlayOut> {
}
