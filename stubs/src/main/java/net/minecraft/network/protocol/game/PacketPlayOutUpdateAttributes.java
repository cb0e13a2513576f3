// Stand-in for the host's API (NMS, Spigot names): an entity's attribute values.
package net.minecraft.network.protocol.game;

import java.util.Collection;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;

public record PacketPlayOutUpdateAttributes(int id, Collection<AttributeModifiable> attributes) implements Packet<PacketListenerPlayOut> {
}
