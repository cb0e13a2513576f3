// Stand-in for the host's API (NMS, Spigot names): what handles the packets of one side of a connection.
package net.minecraft.network;

public interface PacketListener {
}
