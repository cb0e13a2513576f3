/*
 * Builds the fake block changes that show barrier blocks where a furniture item display's barrier
 * hitboxes sit. On construction it takes the hitbox positions (cached per entity UUID, computed on
 * first use) and turns each into a barrier block state. It then groups them by chunk section into
 * one multi-block change each, held in a bundle in wrappedPacket. The packet's own handler method
 * does nothing.
 */
package com.nexomc.nexo.nms.v1_21_R4.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.utils.mapCapacity

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet
import it.unimi.dsi.fastutil.shorts.Short2ObjectArrayMap

import java.util.UUID

import net.minecraft.core.BlockPosition
import net.minecraft.core.SectionPosition
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.world.level.block.state.IBlockData

import org.bukkit.Location
import org.bukkit.craftbukkit.v1_21_R4.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

// Bundles fake barrier block changes, one per chunk section covered by the furniture's barrier hitboxes
class ClientboundSendBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {
    /**
     * Built once as the object is constructed; it is null when the entity is no longer valid.
     */
    val wrappedPacket: ClientboundBundlePacket? = createFakeSectionPackets()

    override fun a() = GamePacketTypes.a
    override fun a(handler: PacketListenerPlayOut) {
    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val map = barrierPositions(baseEntity, mechanic) ?: return null
        // Positions are grouped by their 16-block section, so blocks at x=15 and x=16 fall into
        // two separate changes, each keyed by a short-packed position relative to its section.
        val multiblockChanges = map.entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, blocks) ->
                PacketPlayOutMultiBlockChange(
                    sectionPos, Short2ObjectArrayMap(blocks.associate { SectionPosition.b(it.key) to it.value })
                )
            }

        return ClientboundBundlePacket(multiblockChanges)
    }

    private fun barrierPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        if (!baseEntity.isValid) return null

        val loc = baseEntity.location
        // Hitboxes are computed only the first time for a UUID; later calls reuse them even if the
        // entity has since moved.
        val hitboxes = IFurniturePacketManager.barrierHitboxPositionMap.computeIfAbsent(baseEntity.uniqueId) { hitboxesFor(mechanic, loc, it) }

        val map = Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(hitboxes.size).coerceAtLeast(16))
        hitboxes.forEach { hitbox ->
            val pos = BlockPosition(hitbox.x, hitbox.y, hitbox.z)
            // The cast requires barrierData to return a CraftBlockData; the waterloggable flag is
            // passed through to it.
            val state = (hitbox.barrierData(mechanic.waterloggable) as CraftBlockData).state
            map.put(pos, state)
        }

        return map
    }

    private fun hitboxesFor(mechanic: FurnitureMechanic, loc: Location, uuid: UUID): Array<BarrierHitbox> {
        // Positions are snapped to blocks and have yaw and pitch zeroed, because Location equality
        // includes both, so barriers rounding to the same block collapse into one entry; the set
        // is also stored in barrierHitboxLocationMap under the UUID.
        val locs = ObjectOpenHashSet<Location>().apply {
            mechanic.hitbox.barriers.forEach {
                val hitboxLoc = it.groundRotate(loc.yaw).add(loc).toBlockLocation()
                hitboxLoc.apply { yaw = 0f; pitch = 0f }
                add(hitboxLoc)
            }
        }.also { IFurniturePacketManager.barrierHitboxLocationMap[uuid] = it.toTypedArray() }

        return ObjectOpenHashSet<BarrierHitbox>().apply { locs.forEach { add(BarrierHitbox(it)) }}.toTypedArray()
    }
}
