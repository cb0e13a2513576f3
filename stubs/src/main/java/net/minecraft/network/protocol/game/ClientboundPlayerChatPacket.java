// Stand-in for the host's API (NMS, Spigot names): a signed player chat message; the client shows it through its chat type.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.FilterMask;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerChatPacket(UUID b, int e, MessageSignature f, SignedMessageBody.a g, IChatBaseComponent h,
                                          FilterMask i, ChatMessageType.a j) implements Packet<PacketListenerPlayOut> {
}
