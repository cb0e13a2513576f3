// Stand-in for the host's API (NMS, Spigot names): a chat message without a signature.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundDisguisedChatPacket(IChatBaseComponent b, ChatMessageType.a e) implements Packet<PacketListenerPlayOut> {
}
