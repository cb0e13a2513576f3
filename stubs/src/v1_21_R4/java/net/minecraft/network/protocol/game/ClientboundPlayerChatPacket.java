// Stand-in for the host's API (NMS, Spigot names), 1.21.5's own: a signed player chat message, with its global index
// first; the client shows it through its chat type.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.FilterMask;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerChatPacket(int b, UUID e, int f, MessageSignature g, SignedMessageBody.a h, IChatBaseComponent i,
                                          FilterMask j, ChatMessageType.a k) implements Packet<PacketListenerPlayOut> {
}
