// Stand-in for the host's API (NMS, Spigot names): entities the client removes.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record PacketPlayOutEntityDestroy(int... ids) implements Packet<PacketListenerPlayOut> {
}
