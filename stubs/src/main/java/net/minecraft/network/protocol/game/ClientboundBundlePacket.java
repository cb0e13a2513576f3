// Stand-in for the host's API (NMS, Spigot names): packets the client handles together.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundBundlePacket(Iterable<Packet<? super PacketListenerPlayOut>> b) implements Packet<PacketListenerPlayOut> {
}
