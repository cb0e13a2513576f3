/*
 * Builds a client-bound bundle of multi-block-change packets that show fake barrier blocks at an
 * item-display furniture's hitbox positions. The bundle is made once, when the object is
 * constructed. Barrier positions come from the mechanic's hitbox, rotated by the entity's yaw and
 * offset by its location. They are cached per entity UUID in shared maps on
 * IFurniturePacketManager. The positions are then split by chunk section, giving one change packet
 * per section.
 */
package com.nexomc.nexo.nms.v1_21_R3.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.utils.associateFast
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
import org.bukkit.craftbukkit.v1_21_R3.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundSendBarrierHitboxPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<PacketListenerPlayOut> {

    /**
     * Built during construction, after both constructor properties are set; it is null when the
     * entity is no longer valid, so callers must check it.
     */
    val wrappedPacket: ClientboundBundlePacket? = createFakeSectionPackets()

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    override fun a(handler: PacketListenerPlayOut) { }

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val barrierPositions = barrierPositions(baseEntity, mechanic) ?: return null
        // Positions are grouped by their 16-block section, so blocks at x=1 and x=17 (same y and
        // z) end up in two separate change packets.
        val blockChanges: List<PacketPlayOutMultiBlockChange> = barrierPositions.entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, entries) ->
                val sectionData: Short2ObjectArrayMap<IBlockData> = Short2ObjectArrayMap()
                // Each entry's key is the position packed into a short relative to its section,
                // mapped to the block state to show there.
                entries.associateTo(sectionData) { SectionPosition.b(it.key) to it.value }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }
        return ClientboundBundlePacket(blockChanges)
    }

    private fun barrierPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        if (!baseEntity.isValid) return null
        val loc = baseEntity.location
        // The cache is filled only the first time a UUID is seen, so later calls reuse those
        // barriers even if the entity has moved or turned since.
        val barriers = IFurniturePacketManager.barrierHitboxPositionMap.computeIfAbsent(baseEntity.uniqueId) { uuid ->
            // Block-aligned barrier locations are also cached per entity
            val set = mechanic.hitbox.barriers.mapTo(ObjectOpenHashSet()) { hitbox ->
                val hitboxLoc = hitbox.groundRotate(loc.yaw).add(loc).toBlockLocation()
                // Location equality includes yaw and pitch, so zeroing them lets hitboxes that
                // round to the same block merge into one set entry.
                hitboxLoc.yaw = 0f; hitboxLoc.pitch = 0f // set yaw/pitch to 0
                hitboxLoc
            }.also { IFurniturePacketManager.barrierHitboxLocationMap[uuid] = it.toTypedArray() }

            set.mapTo(ObjectOpenHashSet()) { BarrierHitbox(it) }.toTypedArray()
        }

        return barriers.associateFast {
            val pos = BlockPosition(it.x, it.y, it.z)
            // The block state is worked out on every call from the mechanic's waterloggable flag;
            // only the positions come from the cache.
            pos to (it.barrierData(mechanic.waterloggable) as CraftBlockData).state
        }
    }
}
