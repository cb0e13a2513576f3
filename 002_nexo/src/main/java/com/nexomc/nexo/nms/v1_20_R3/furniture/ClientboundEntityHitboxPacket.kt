/*
 * Builds, for one furniture ItemDisplay, the client packets that spawn its interaction hitbox
 * entities, and bundles them into wrappedPacket when the object is constructed. interactionPackets
 * first checks its preconditions, then reuses or allocates one entity ID per hitbox through the ID
 * list shared in IFurniturePacketManager, and caches the finished packets under the base entity's
 * UUID. Each hitbox yields a spawn packet and a metadata packet that carries its width and height.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.FurnitureSubEntity
import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.ticxo.modelengine.api.ModelEngineAPI
import java.util.UUID
import net.minecraft.network.PacketDataSerializer
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.phys.Vec3D
import org.bukkit.entity.ItemDisplay

class ClientboundEntityHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {
    /**
     * This is null when no packets were produced, including when the array is empty. It is
     * computed only once, so later hitbox changes do not reach it.
     */
    val wrappedPacket: ClientboundBundlePacket? = interactionPackets()?.takeIf { it.isNotEmpty() }?.let { packets ->
        FurnitureEntityHitboxPacket.bundlePackets(packets.filterIsInstance<FurnitureEntityHitboxPacket>())
    }

    override fun a(buf: PacketDataSerializer) {
    }

    override fun a(handler: PacketListenerPlayOut) {
    }

    /**
     * Returns null when the mechanic has no interaction hitboxes, when the base entity is no
     * longer valid, or when its ModelEngine blueprint defines a main hitbox.
     */
    private fun interactionPackets(): Array<IFurniturePacket>? {
        val interactionHitboxes = mechanic.hitbox.interactions.takeIf {
            it.isNotEmpty() && baseEntity.isValid
        } ?: return null

        if (mechanic.isModelEngine) {
            val blueprint = ModelEngineAPI.getBlueprint(mechanic.modelEngineID)
            if (blueprint?.mainHitbox != null) return null
        }

        val baseLoc = baseEntity.location
        // Results are cached per base UUID, so a second call for the same entity returns the
        // stored array without recomputing positions.
        return IFurniturePacketManager.interactionHitboxPacketMap.computeIfAbsent(baseEntity.uniqueId) {
            // Reuses the IDs of an existing sub-entity record for this base. Otherwise it
            // allocates fresh IDs and registers a record with world bounding boxes built from each
            // hitbox offset at the current yaw.
            val entityIds = IFurniturePacketManager.interactionHitboxIdMap.firstOrNull { sub -> sub.baseUuid == it }?.let { it.entityIds } ?: run {
                val subEntityIds = interactionHitboxes.map { Entity.nextEntityId() }
                val subEntityBoxes = interactionHitboxes.map {
                    val location = baseLoc.clone().add(it.offset(baseEntity.yaw))
                    it.boundingBox(location)
                }

                val hitboxIds = FurnitureSubEntity(mechanic, baseEntity, subEntityIds, subEntityBoxes)
                IFurniturePacketManager.interactionHitboxIdMap.add(hitboxIds)
                hitboxIds.entityIds
            }

            // Pads a stored ID list that is shorter than the hitbox list. For example, two stored
            // IDs and three hitboxes get one new ID.
            while (entityIds.size < interactionHitboxes.size) entityIds.add(Entity.nextEntityId())

            interactionHitboxes.mapIndexed { i, hitbox ->
                val entityId = entityIds.getInt(i)
                // The height starts at the block center lowered by 0.5, then adds the display
                // translation: z for fixed transforms, negated at pitch 90, otherwise y. For
                // example, base block y 64 gives 64.0, and a translation y of 0.5 gives 64.5.
                val loc = baseLoc.toCenterLocation().subtract(0.0, 0.5, 0.0).apply {
                    y += if (mechanic.properties.isFixedTransform) baseEntity.transformation.translation.z.let { trans -> if (pitch == 90f) -trans else trans } else baseEntity.transformation.translation.y
                }.add(hitbox.offset(baseLoc.yaw))

                val addEntityPacket = PacketPlayOutSpawnEntity(entityId, UUID.randomUUID(), loc.x(), loc.y(), loc.z(), loc.pitch, loc.yaw, EntityTypes.ac, 1, Vec3D.b, 0.0)
                // The hitbox width and height are written to data slots 8 and 9 with the same
                // serializer.
                val metadataPacket = PacketPlayOutEntityMetadata(entityId, listOf(
                    DataWatcher.b(8, DataWatcherRegistry.d, hitbox.width),
                    DataWatcher.b(9, DataWatcherRegistry.d, hitbox.height))
                )

                FurnitureEntityHitboxPacket(entityId, addEntityPacket, metadataPacket)
            }.toTypedArray()
        }
    }
}
