// Stand-in for the host's API (NMS, Spigot names): the server's MOTD and icon.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundServerDataPacket(IChatBaseComponent b, Optional<byte[]> e) implements Packet<PacketListenerPlayOut> {
}
