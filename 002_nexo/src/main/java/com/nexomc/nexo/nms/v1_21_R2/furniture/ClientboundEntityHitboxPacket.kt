/*
 * Builds the client-side entities that act as a furniture base's hitboxes and wraps all their
 * packets into one bundle. Both hitbox kinds follow the same steps. A sub-entity with one entity
 * id per hitbox is reused or registered. Each hitbox is placed relative to the base's block and
 * transform, then gets spawn and metadata packets, plus attributes for shulkers. Results are
 * cached per base UUID in the packet manager's maps, so later constructions reuse the first
 * arrays, and the shared id maps keep entity ids across rebuilds.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.FurnitureSubEntity
import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.v1_21_R2.furniture.FurnitureEntityHitboxPacket.Companion.bundlePackets
import com.ticxo.modelengine.api.ModelEngineAPI
import java.util.UUID
import net.minecraft.core.EnumDirection
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketType
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.entity.ai.attributes.AttributeModifiable
import net.minecraft.world.entity.ai.attributes.GenericAttributes
import net.minecraft.world.phys.Vec3D
import org.bukkit.entity.ItemDisplay

class ClientboundEntityHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic): Packet<PacketListenerPlayOut> {
    /**
     * Built once at construction, with interaction packets first and shulker packets after them.
     * It is null when both kinds yield none, for instance when the base is no longer valid. Only
     * FurnitureEntityHitboxPacket entries are bundled, so any other IFurniturePacket in the cached
     * arrays is dropped.
     */
    val wrappedPacket: ClientboundBundlePacket? = run {
        val packets = interactionPackets().toMutableList() + shulkerPackets().toMutableList()
        if (packets.isEmpty()) return@run null

        packets.filterIsInstance<FurnitureEntityHitboxPacket>().bundlePackets()
    }

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.a

    /**
     * Handling does nothing; the entity content travels in wrappedPacket.
     */
    override fun a(handler: PacketListenerPlayOut) {}

    private fun interactionPackets(): Array<IFurniturePacket> {
        val interactions = mechanic.hitbox.interactions
        // An invalid base or a mechanic without interaction hitboxes returns an empty array before
        // the cache is touched, so nothing is stored for that base.
        if (interactions.isEmpty() || !baseEntity.isValid) return emptyArray()
        // A ModelEngine furniture whose blueprint defines a main hitbox gets no interaction
        // hitboxes here.
        if (mechanic.isModelEngine && ModelEngineAPI.getBlueprint(mechanic.modelEngineID)?.mainHitbox != null) return emptyArray()

        val baseLoc = baseEntity.location
        // Built once per base UUID. Later calls return the cached array even if the base has moved
        // or turned since.
        return IFurniturePacketManager.interactionHitboxPacketMap.computeIfAbsent(baseEntity.uniqueId) {
            // An existing sub-entity for this base supplies its ids. Otherwise one is created with
            // a fresh id and a bounding box per hitbox, then registered so later rebuilds reuse
            // it.
            val entity = IFurniturePacketManager.interactionHitboxIdMap.find { it.baseUuid == baseEntity.uniqueId } ?: run {
                FurnitureSubEntity(mechanic, baseEntity, MutableList(interactions.size) { Entity.nextEntityId() }, interactions.map { it.boundingBox(baseLoc.clone().add(it.offset(baseEntity.yaw))) }).apply id@ {
                    IFurniturePacketManager.interactionHitboxIdMap.add(this@id)
                }
            }
            // Appends fresh ids until there is one per hitbox: two stored ids and three hitboxes
            // add one id. Surplus stored ids are left unused.
            val entityIds = entity.entityIds.apply { while (size < interactions.size) add(Entity.nextEntityId()) }

            interactions.mapIndexed { i, hitbox ->
                val entityId = entityIds.getInt(i)
                // Starts at the base block's horizontal center and floor, so a base at (10.3,
                // 64.7, 5.8) gives (10.5, 64.0, 5.5). A translation y of 0.5 then lifts it to y
                // 64.5 before the yaw-rotated offset is added.
                val loc = baseLoc.toCenterLocation().subtract(0.0, 0.5, 0.0).apply {
                    // Fixed transforms take their height from the translation's z, negated when
                    // the location's pitch is exactly 90.
                    y += if (mechanic.properties.isFixedTransform) baseEntity.transformation.translation.z.toDouble()
                        .let { if (pitch == 90f) -it else it } else baseEntity.transformation.translation.y.toDouble()
                }.add(hitbox.offset(baseLoc.yaw))

                // Each build gives the spawned entity a new random UUID; only the entity id stays
                // stable.
                val addEntityPacket = PacketPlayOutSpawnEntity(
                    entityId, UUID.randomUUID(), loc.x(), loc.y(), loc.z(),
                    loc.pitch,loc.yaw, EntityTypes.ap, 1, Vec3D.c, 0.0
                )
                // Index 8 carries the hitbox width and index 9 its height.
                val dataValues = arrayOf(
                    DataWatcher.c(8, DataWatcherRegistry.d, hitbox.width),
                    DataWatcher.c(9, DataWatcherRegistry.d, hitbox.height)
                )
                val metadataPacket = PacketPlayOutEntityMetadata(entityId, dataValues.toList())

                // There is no attributes packet, so bundling sends three packets for this hitbox.
                FurnitureEntityHitboxPacket(entityId, addEntityPacket, metadataPacket)
            }.toTypedArray()
        }
    }

    private fun shulkerPackets(): Array<IFurniturePacket> {
        val shulkers = mechanic.hitbox.shulkers
        // An invalid base or a mechanic without shulker hitboxes returns early and caches nothing.
        if (shulkers.isEmpty() || !baseEntity.isValid) return emptyArray()
        // A ModelEngine blueprint with a main hitbox suppresses shulker hitboxes as well.
        if (mechanic.isModelEngine && ModelEngineAPI.getBlueprint(mechanic.modelEngineID)?.mainHitbox != null) return emptyArray()

        val baseLoc = baseEntity.location
        return IFurniturePacketManager.shulkerHitboxPacketMap.computeIfAbsent(baseEntity.uniqueId) {
            val entity = IFurniturePacketManager.shulkerHitboxIdMap.find { it.baseUuid == baseEntity.uniqueId } ?: run {
                FurnitureSubEntity(mechanic, baseEntity, MutableList(shulkers.size) { Entity.nextEntityId() }, shulkers.map { it.boundingBox(baseLoc.clone().add(it.offset(baseEntity.yaw))) }).apply id@ {
                    IFurniturePacketManager.shulkerHitboxIdMap.add(this@id)
                }
            }
            // Pads the stored id list to one id per shulker, as for interactions.
            val entityIds = entity.entityIds.apply { while (size < shulkers.size) add(Entity.nextEntityId()) }

            shulkers.mapIndexed { i, hitbox ->
                val entityId = entityIds.getInt(i)

                // Facing is derived from the hitbox direction at the base's yaw.
                val dir = EnumDirection.a(Vec3D(hitbox.direction(baseEntity.yaw))).g()
                // Placed like interactions, but the offset is rotated by the entity's yaw rather
                // than by the yaw of the location read above.
                val loc = baseLoc.toCenterLocation().subtract(0.0, 0.5, 0.0).apply {
                    y += if (mechanic.properties.isFixedTransform) baseEntity.transformation.translation.z.toDouble()
                        .let { if (pitch == 90f) -it else it } else baseEntity.transformation.translation.y.toDouble()
                }.add(hitbox.offset(baseEntity.yaw))

                val addEntityPacket = PacketPlayOutSpawnEntity(
                    entityId, UUID.randomUUID(), loc.x(), loc.y(), loc.z(),
                    loc.pitch,loc.yaw, EntityTypes.bb, 1, Vec3D.c, 0.0
                )
                // Index 0 is 0 for visible hitboxes and 1 shl 5 = 32 otherwise. Index 17 subtracts
                // 100 from the length in hundredths, so length 1.0 gives 0 and 1.5 gives 50. The
                // byte conversion wraps results above 127, which lengths beyond 2.27 reach.
                val dataValues = arrayOf(
                    DataWatcher.c(0, DataWatcherRegistry.a, if (hitbox.visible) 0.toByte() else 1.shl(5).toByte()), // INVISIBLE
                    DataWatcher.c(15, DataWatcherRegistry.a, 2.toByte()),
                    DataWatcher.c(16, DataWatcherRegistry.q, dir), // DIRECTION
                    DataWatcher.c(17, DataWatcherRegistry.a, (hitbox.length * 100).toInt().minus(100).toByte()) // PEEK
                )
                val metadataPacket = PacketPlayOutEntityMetadata(entityId, dataValues.toList())
                // The single attribute instance is given hitbox.scale. This packet is bundled
                // after the metadata.
                val attributesPacket = PacketPlayOutUpdateAttributes(entityId, listOf(
                    AttributeModifiable(GenericAttributes.y) {}.apply { a(hitbox.scale) }
                ))

                // With attributes present, bundling sends four packets for this hitbox.
                FurnitureEntityHitboxPacket(entityId, addEntityPacket, metadataPacket, attributesPacket)
            }.toTypedArray()
        }
    }
}
