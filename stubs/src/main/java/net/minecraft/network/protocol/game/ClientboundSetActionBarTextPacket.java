// Stand-in for the host's API (NMS, Spigot names): an action bar text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetActionBarTextPacket(IChatBaseComponent b) implements Packet<PacketListenerPlayOut> {
}
