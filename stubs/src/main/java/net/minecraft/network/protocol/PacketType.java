// Stand-in for the host's internals (NMS, Spigot names): the type of a packet.
package net.minecraft.network.protocol;

public record PacketType<T extends Packet<?>>(String id) {
}
