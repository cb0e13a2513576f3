/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that put water, air or
 * the real world block back where its barrier hitbox stood. The bundle is made once, in the
 * wrappedPacket initializer during construction, so it reflects the cache and the world at that
 * moment; both overrides of a have empty bodies. Its entries come from the barrier cache that
 * ClientboundSendBarrierHitboxPacket fills, or from the mechanic's hitbox when the entity's UUID
 * has no cache entry.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.utils.associateFast
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import it.unimi.dsi.fastutil.shorts.Short2ObjectArrayMap
import net.minecraft.core.BlockPosition
import net.minecraft.core.SectionPosition
import net.minecraft.network.PacketDataSerializer
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.world.level.block.state.IBlockData
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundRemoveBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {
    val wrappedPacket = createFakeSectionPackets()

    override fun a(buf: PacketDataSerializer) {}

    override fun a(handler: PacketListenerPlayOut) {}

    // Groups the block changes per chunk section into one multi-block-change packet each
    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        // Entries are grouped by the SectionPosition.a key of each position, with one packet per
        // group; an empty map yields a bundle with no packets.
        val blockChanges = removeBarrierMap(baseEntity, mechanic)
            .entries
            .groupBy { (pos) -> SectionPosition.a(pos) }
            .map { (sectionPos: SectionPosition, entries) ->
                val sectionData = entries.associateTo(Short2ObjectArrayMap()) { SectionPosition.b(it.key) to it.value }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }

        return ClientboundBundlePacket(blockChanges)
    }

    // Known barrier positions become water or air, otherwise the real block at each hitbox location is resent
    private fun removeBarrierMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        // A cached entry needs no world read. The fallback rebuilds positions from the hitbox at
        // the entity's current location and yaw, and positions in unloaded chunks are sent as air
        // instead of being read.
        return (IFurniturePacketManager.barrierHitboxPositionMap[baseEntity.uniqueId]
            ?.associateFast { barrier ->
                BlockPosition(barrier.x, barrier.y, barrier.z) to ((IFurniturePacketManager.WATER_DATA.takeIf { barrier.barrierData.isWaterlogged } ?: IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
            }
            ?: mechanic.hitbox.barrierLocations(baseEntity.location, baseEntity.yaw)
                .associateFast { location ->
                    BlockPosition(location.blockX, location.blockY, location.blockZ) to ((location.takeIf { it.isChunkLoaded }?.block?.blockData ?: IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
                }
            )
    }
}
