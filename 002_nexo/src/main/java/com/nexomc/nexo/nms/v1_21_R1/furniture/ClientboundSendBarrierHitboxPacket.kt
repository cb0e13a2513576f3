/*
 * Sends barrier blocks to clients at a furniture display's hitbox positions, as a bundle of
 * multi-block change packets. Each barrier offset is rotated by the display's yaw, added to its
 * location and snapped to a block. The results are cached per entity UUID in
 * IFurniturePacketManager's shared maps. Positions are then grouped by section, with one change
 * packet per group.
 */
package com.nexomc.nexo.nms.v1_21_R1.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.utils.mapCapacity
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet
import it.unimi.dsi.fastutil.shorts.Short2ObjectArrayMap
import net.minecraft.core.BlockPosition
import net.minecraft.core.SectionPosition
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketType
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.world.level.block.state.IBlockData
import org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundSendBarrierHitboxPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<PacketListenerPlayOut> {
    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    override fun a(handler: PacketListenerPlayOut) {
        // No server-side handling
    }

    /**
     * Built once at construction from the cached positions; null when the display is not valid.
     */
    val wrappedPacket: ClientboundBundlePacket? = createFakeSectionPackets()

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val barrierPositions = baseEntity.barrierPositions(mechanic) ?: return null
        // Each multi-block change takes a single section position, so positions spanning sections
        // need several packets bundled together.
        return ClientboundBundlePacket(
            barrierPositions.entries.groupBy { (pos, _) -> SectionPosition.a(pos) }.map { (sectionPos, entries) ->
                val sectionData = Short2ObjectArrayMap<IBlockData>()
                entries.forEach { (pos, blockState) ->
                    sectionData[SectionPosition.b(pos)] = blockState
                }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }
        )
    }

    private fun ItemDisplay.barrierPositions(mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        // Returning before computeIfAbsent keeps invalid displays out of the shared cache.
        if (!isValid) return null
        val loc = location
        // The lambda runs only on the first call for this UUID, and only then fills
        // barrierHitboxLocationMap. Later calls reuse the stored hitboxes even if the display has
        // since moved or turned.
        return IFurniturePacketManager.barrierHitboxPositionMap.computeIfAbsent(uniqueId) {
            mechanic.hitbox.barriers.mapTo(ObjectOpenHashSet()) {
                // Location equality compares yaw and pitch, so zeroing them lets the set drop
                // barriers that land in the same block.
                it.groundRotate(loc.yaw).add(loc).toBlockLocation().apply { yaw = 0f; pitch = 0f }
            }.apply { IFurniturePacketManager.barrierHitboxLocationMap[it] = this.toTypedArray() }
                .mapTo(ObjectOpenHashSet()) { BarrierHitbox(it) }.toTypedArray()
        }.let { hitboxes ->
            hitboxes.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(hitboxes.size).coerceAtLeast(16))) {
                // The barrier data depends on the waterloggable flag. The cast exposes the server
                // block state the change packet needs.
                BlockPosition(it.x, it.y, it.z) to (it.barrierData(mechanic.waterloggable) as CraftBlockData).state
            }
        }
    }
}
