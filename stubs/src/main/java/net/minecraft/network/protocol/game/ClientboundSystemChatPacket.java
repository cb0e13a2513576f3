// Stand-in for the host's API (NMS, Spigot names): a system chat message (overlay: on the action bar).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(IChatBaseComponent b, boolean e) implements Packet<PacketListenerPlayOut> {
}
