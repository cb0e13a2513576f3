// Stand-in for the host's API (NMS, Spigot names): a title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(IChatBaseComponent b) implements Packet<PacketListenerPlayOut> {
}
