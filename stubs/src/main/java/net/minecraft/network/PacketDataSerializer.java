// Stand-in for the host's API (NMS, Spigot names): the buffer a packet is written to (1.20.4's packets write themselves).
package net.minecraft.network;

public class PacketDataSerializer {
}
