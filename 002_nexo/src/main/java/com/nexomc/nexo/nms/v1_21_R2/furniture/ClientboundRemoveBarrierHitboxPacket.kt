/*
 * Builds, once at construction, a bundle of multi-block-change packets that replace the blocks at
 * a furniture entity's barrier hitbox positions. The init block calls createFakeSectionPackets,
 * which takes a position-to-state map from removeBarrierMap, splits it into groups and wraps one
 * PacketPlayOutMultiBlockChange per group in wrappedPacket. Positions come from
 * IFurniturePacketManager.barrierHitboxPositionMap when it holds the entity's UUID, otherwise from
 * the mechanic's hitbox at the entity's current location and yaw.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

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
import org.bukkit.craftbukkit.v1_21_R2.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundRemoveBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {

    val wrappedPacket: ClientboundBundlePacket

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.a

    override fun a(handler: PacketListenerPlayOut) {}

    /**
     * Constructor properties are assigned before this block runs, so baseEntity and mechanic are
     * usable here; the bundle is never rebuilt if the entity later moves.
     */
    init {
        wrappedPacket = createFakeSectionPackets()
    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        val removeBarrierMap = removeBarrierMap(baseEntity, mechanic)
        // Positions with the same SectionPosition.a key share one packet, so the bundle holds one
        // packet per distinct key, and an empty map gives an empty bundle.
        val packets = removeBarrierMap.entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, entries) ->
                val sectionData = entries.associateTo(Short2ObjectArrayMap<IBlockData>()) {
                    SectionPosition.b(it.key) to it.value
                }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }
        return ClientboundBundlePacket(packets)
    }

    private fun removeBarrierMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        val barrierHitboxes = IFurniturePacketManager.barrierHitboxPositionMap[baseEntity.uniqueId]
        return if (barrierHitboxes != null) {
            // Initial capacity is the mapCapacity of the stored set's size, never below 16.
            barrierHitboxes.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(barrierHitboxes.size.mapCapacity().coerceAtLeast(16))) {
                // Waterlogged barriers become water and every other barrier becomes air.
                BlockPosition(it.x, it.y, it.z) to ((if (it.barrierData.isWaterlogged) IFurniturePacketManager.WATER_DATA else IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
            }
        } else mechanic.hitbox.barrierLocations(baseEntity.location, baseEntity.yaw).let { locations ->
            locations.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(((locations as? Collection<*>)?.size ?: 10).mapCapacity().coerceAtLeast(16))) {
                // The live block is read only where the chunk is loaded, and air is sent
                // elsewhere; if barrierLocations is not a Collection, the map is sized as if it
                // held 10 entries.
                BlockPosition(it.blockX, it.blockY, it.blockZ) to ((if (it.isChunkLoaded) it.block.blockData else IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
            }
        }
    }
}
