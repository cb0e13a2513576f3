// Stand-in for the host's API (NMS, Spigot names): the reason a client is disconnected.
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public record ClientboundDisconnectPacket(IChatBaseComponent b) implements Packet<PacketListenerPlayOut> {
}
