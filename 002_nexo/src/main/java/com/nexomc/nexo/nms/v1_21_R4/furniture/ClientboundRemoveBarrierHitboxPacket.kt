/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that shows players the
 * blocks standing where the furniture's barrier hitbox was. The wrappedPacket is filled at
 * construction. removeBarrierMap picks a block state for each hitbox position.
 * createFakeSectionPackets then puts the positions of each section into one
 * PacketPlayOutMultiBlockChange and wraps them all in a ClientboundBundlePacket.
 */
package com.nexomc.nexo.nms.v1_21_R4.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.utils.mapCapacity

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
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

import org.bukkit.craftbukkit.v1_21_R4.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundRemoveBarrierHitboxPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<PacketListenerPlayOut> {
    /**
     * Computed once in the initializer, after baseEntity and mechanic are set, so it reflects the
     * tracked hitboxes and world blocks at construction time, not at send time.
     */
    val wrappedPacket = createFakeSectionPackets()

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    override fun a(handler: PacketListenerPlayOut) {

    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        // Positions sharing a SectionPosition.a value go into the same packet, keyed inside it by
        // the short from SectionPosition.b. An empty map gives a bundle with no packets.
        val blockChanges = removeBarrierMap(baseEntity, mechanic)
            .entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, entries) ->
                val sectionData = entries.associate { SectionPosition.b(it.key) to it.value }
                PacketPlayOutMultiBlockChange(sectionPos, Short2ObjectArrayMap(sectionData))
            }

        return ClientboundBundlePacket(blockChanges)
    }

    // Block states that replace the barrier blocks: water for waterlogged barriers, otherwise air or the real block
    private fun removeBarrierMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        // Stored hitboxes for this entity's UUID take priority. Only when none are stored are
        // positions recomputed from the mechanic's hitbox at the entity's location and yaw.
        return IFurniturePacketManager.barrierHitboxPositionMap[baseEntity.uniqueId]?.let { hitboxes ->
            hitboxes.associateTo(
                Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(hitboxes.size).coerceAtLeast(16))
            ) {
                BlockPosition(it.x, it.y, it.z) to ((if (it.barrierData.isWaterlogged) IFurniturePacketManager.WATER_DATA else IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
            }
        } ?: mechanic.hitbox.barrierLocations(baseEntity.location, baseEntity.yaw).let { locations ->
            locations.associateTo(
                Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity((locations as? Collection<*>)?.size ?: 10).coerceAtLeast(16))
            ) {
                // Positions in unloaded chunks get air instead of the world block.
                BlockPosition(it.blockX, it.blockY, it.blockZ) to ((if (it.isChunkLoaded) it.block.blockData else IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
            }
        }
    }
}
