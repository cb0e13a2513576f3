// Stand-in for the host's API (NMS, Spigot names): an entity appears.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3D;

public record PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, EntityTypes<?> type, int data, Vec3D movement, double headYaw) implements Packet<PacketListenerPlayOut> {
}
