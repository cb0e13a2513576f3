// Stand-in for the host's API (NMS, Spigot names): the type of a packet.
package net.minecraft.network.protocol;

public record PacketType<T extends Packet<?>>(String id) {
}
