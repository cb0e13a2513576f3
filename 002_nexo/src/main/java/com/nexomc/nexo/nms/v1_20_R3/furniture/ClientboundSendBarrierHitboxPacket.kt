/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that show barrier
 * blocks at its hitbox, and caches those positions per entity UUID for the matching removal
 * packet. wrappedPacket is made once during construction and is null when the entity is not valid.
 * The first build for an entity fixes its positions from its location and yaw at that time. Later
 * builds reuse the cached array until something removes the entry.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.utils.mapCapacity
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet
import it.unimi.dsi.fastutil.shorts.Short2ObjectArrayMap
import net.minecraft.core.BlockPosition
import net.minecraft.core.SectionPosition
import net.minecraft.network.PacketDataSerializer
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.world.level.block.state.IBlockData
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay
import java.util.UUID

class ClientboundSendBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic): Packet<PacketListenerPlayOut> {

    val wrappedPacket: ClientboundBundlePacket? = createFakeSectionPackets()

    override fun a(buf: PacketDataSerializer) {}

    override fun a(handler: PacketListenerPlayOut) = Unit

    // Groups the barrier blocks by chunk section and sends one multi-block change per section
    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val barrierPositions = barrierPositions(baseEntity, mechanic) ?: return null
        val list = barrierPositions.entries.groupBy { SectionPosition.a(it.key) }
            .map { (sectionpos, list) ->
                val iblocksarray = Short2ObjectArrayMap<IBlockData>()
                list.forEach {
                    iblocksarray.put(SectionPosition.b(it.key), it.value)
                }
                return@map PacketPlayOutMultiBlockChange(sectionpos, iblocksarray)
            }
        return ClientboundBundlePacket(list)
    }

    private fun barrierPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        // An invalid entity yields null before the cache is touched, so no entry is created for
        // it.
        if (!baseEntity.isValid) return null
        val entityLoc = baseEntity.location

        // Barrier positions are computed once per entity and cached along with their locations
        val array = IFurniturePacketManager.barrierHitboxPositionMap.computeIfAbsent(baseEntity.uniqueId) {
            val locs = mechanic.hitbox.barriers.mapTo(ObjectOpenHashSet()) {
                // Each offset is rotated by the entity's yaw, moved to its location and snapped to
                // the block grid. Yaw and pitch are zeroed because Location equality counts them,
                // so two barriers on the same block fold into one set element.
                it.groundRotate(entityLoc.yaw).add(entityLoc).toBlockLocation().apply {
                    yaw = 0f;pitch = 0f
                }
            }
            // This runs only when the cache entry is first computed, so both maps gain their entry
            // for the same UUID in the same step.
            IFurniturePacketManager.barrierHitboxLocationMap[it] = locs.toTypedArray()
            locs.mapTo(ObjectOpenHashSet()) { BarrierHitbox(it) }.toTypedArray()
        }

        return array.associateTo(Object2ObjectOpenHashMap(array.size.mapCapacity().coerceAtLeast(16))) {
            val pos = BlockPosition(it.x, it.y, it.z)
            val iBlockData = (it.barrierData(mechanic.waterloggable) as CraftBlockData).state
            pos to iBlockData
        }
    }
}
