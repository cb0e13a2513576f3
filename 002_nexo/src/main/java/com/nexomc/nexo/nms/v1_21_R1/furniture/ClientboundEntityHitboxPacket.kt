/*
 * Builds, at construction, one bundle that spawns a furniture's interaction hitbox entities and
 * sets their size, or null when there are none to show. Entity ids are kept in
 * IFurniturePacketManager.interactionHitboxIdMap and built packets in interactionHitboxPacketMap,
 * both keyed by the base entity's UUID. Repeated sends reuse them until those entries are removed.
 * Handling the packet itself does nothing; only wrappedPacket carries content.
 */
package com.nexomc.nexo.nms.v1_21_R1.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.FurnitureSubEntity
import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.v1_21_R1.furniture.FurnitureEntityHitboxPacket.Companion.bundlePackets
import com.ticxo.modelengine.api.ModelEngineAPI
import java.util.UUID
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketType
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.phys.Vec3D
import org.bukkit.entity.ItemDisplay

/** The interaction hitboxes of a furniture (shulker hitboxes are not shown on this version). */
class ClientboundEntityHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic): Packet<PacketListenerPlayOut> {
    // Null signals that there is nothing to send for this furniture.
    val wrappedPacket: ClientboundBundlePacket? = interactionPackets().takeIf { it.isNotEmpty() }
        ?.filterIsInstance<FurnitureEntityHitboxPacket>()?.bundlePackets()

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.a

    override fun a(handler: PacketListenerPlayOut) {}

    private fun interactionPackets(): Array<IFurniturePacket> {
        val interactions = mechanic.hitbox.interactions
        // No hitboxes are sent for an entity that is no longer valid.
        if (interactions.isEmpty() || !baseEntity.isValid) return emptyArray()
        // A ModelEngine blueprint with its own main hitbox replaces these hitboxes entirely.
        if (mechanic.isModelEngine && ModelEngineAPI.getBlueprint(mechanic.modelEngineID)?.mainHitbox != null) return emptyArray()

        val baseLoc = baseEntity.location
        // Packets are cached per base entity UUID; existing entity ids for this base are reused.
        return IFurniturePacketManager.interactionHitboxPacketMap.computeIfAbsent(baseEntity.uniqueId) {
            // An existing id list for this base is reused. Otherwise one new id per interaction is
            // allocated, and the sub-entity is registered so that it can be removed later.
            val entity = IFurniturePacketManager.interactionHitboxIdMap.find { it.baseUuid == baseEntity.uniqueId } ?: run {
                FurnitureSubEntity(mechanic, baseEntity, MutableList(interactions.size) { Entity.nextEntityId() }, interactions.map { it.boundingBox(baseLoc.clone().add(it.offset(baseEntity.yaw))) }).apply id@ {
                    IFurniturePacketManager.interactionHitboxIdMap.add(this@id)
                }
            }
            // If there are more interactions than stored ids, new ids are appended; surplus ids
            // are kept but unused.
            val entityIds = entity.entityIds.apply { while (size < interactions.size) add(Entity.nextEntityId()) }

            interactions.mapIndexed { i, hitbox ->
                val entityId = entityIds.getInt(i)
                // The bottom centre of the base block, raised by the display's translation.
                val loc = baseLoc.toCenterLocation().subtract(0.0, 0.5, 0.0).apply {
                    // Fixed-transform furniture takes the translation's z as its height, negated
                    // at pitch 90; other furniture takes y. Example: a base at y 64 with
                    // translation y 0.5 gives 64.5 - 0.5 + 0.5 = 64.5 before the hitbox offset.
                    y += if (mechanic.properties.isFixedTransform) baseEntity.transformation.translation.z.toDouble()
                        .let { if (pitch == 90f) -it else it } else baseEntity.transformation.translation.y.toDouble()
                }.add(hitbox.offset(baseLoc.yaw))

                // Each build gives the entity a fresh random UUID; only the id ties it to its
                // metadata and to the later destroy.
                val addEntityPacket = PacketPlayOutSpawnEntity(
                    entityId, UUID.randomUUID(), loc.x(), loc.y(), loc.z(),
                    loc.pitch, loc.yaw, EntityTypes.ae, 1, Vec3D.b, 0.0
                )
                // Indices 8 and 9 carry the hitbox width and height.
                val metadataPacket = PacketPlayOutEntityMetadata(entityId, listOf(
                    DataWatcher.c(8, DataWatcherRegistry.d, hitbox.width),
                    DataWatcher.c(9, DataWatcherRegistry.d, hitbox.height)
                ))

                FurnitureEntityHitboxPacket(entityId, addEntityPacket, metadataPacket)
            }.toTypedArray()
        }
    }
}
