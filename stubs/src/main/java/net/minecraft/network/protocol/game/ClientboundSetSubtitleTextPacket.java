// Stand-in for the host's API (NMS, Spigot names): a subtitle.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(IChatBaseComponent b) implements Packet<PacketListenerPlayOut> {
}
