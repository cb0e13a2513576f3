// Stand-in for the host's API (NMS, Spigot names): a resource pack to load (id, url, hash, required, prompt).
package net.minecraft.network.protocol.common;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public record ClientboundResourcePackPushPacket(UUID b, String e, String f, boolean g, Optional<IChatBaseComponent> h) implements Packet<PacketListenerPlayOut> {
}
