/*
 * Builds a bundle of block-change packets that put air, water or the real world block back where a
 * furniture entity's barrier hitbox blocks are. removeBarrierMap chooses a block state for each
 * position, and createFakeSectionPackets groups those states by section and wraps them. The result
 * is stored in wrappedPacket when the object is constructed. The packet's own handler does
 * nothing, so the wrapped bundle carries all the data.
 */
package com.nexomc.nexo.nms.v1_21_R3.furniture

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
import org.bukkit.craftbukkit.v1_21_R3.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundRemoveBarrierHitboxPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<net.minecraft.network.protocol.game.PacketListenerPlayOut> {

    override fun a(): PacketType<out Packet<net.minecraft.network.protocol.game.PacketListenerPlayOut>> = GamePacketTypes.a
    /**
     * This is initialized after the constructor properties, so baseEntity and mechanic are already
     * set. The map is read only once, so later changes to the world or the cache do not show up in
     * it.
     */
    val wrappedPacket: ClientboundBundlePacket = createFakeSectionPackets()
    override fun a(handler: PacketListenerPlayOut) {
    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        // One multi-block change per chunk section
        val sectionPackets = removeBarrierMap(baseEntity, mechanic).entries.groupBy { SectionPosition.a(it.key) }.map {
            PacketPlayOutMultiBlockChange(
                it.key, it.value.associateTo(Short2ObjectArrayMap<IBlockData>()) { en ->
                    SectionPosition.b(en.key) to en.value
                }
            )
        }
        return ClientboundBundlePacket(sectionPackets)
    }

    private fun removeBarrierMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        fun fallbackMap(): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
            val locations = mechanic.hitbox.barrierLocations(baseEntity.location, baseEntity.yaw)
            // A result that is not a Collection has no known size, so 10 is assumed. Whatever
            // mapCapacity returns is raised to 16 if lower, so 3 locations still get a capacity of
            // 16.
            val capacity = mapCapacity((locations as? Collection<*>)?.size ?: 10).coerceAtLeast(16)
            // Blocks in unloaded chunks are not read and become air instead.
            return locations.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(capacity)) { location ->
                BlockPosition(location.blockX, location.blockY, location.blockZ) to ((
                    if (location.isChunkLoaded) location.block.blockData else IFurniturePacketManager.AIR_DATA
                ) as CraftBlockData).state
            }
        }

        // A cached hitbox list for this entity UUID wins over the computed layout. Waterlogged
        // barriers turn back into water, and all others turn into air.
        return (IFurniturePacketManager.barrierHitboxPositionMap[baseEntity.uniqueId]?.let { hitboxes ->
            hitboxes.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(hitboxes.size).coerceAtLeast(16))) { barrierHitbox ->
                BlockPosition(barrierHitbox.x, barrierHitbox.y, barrierHitbox.z) to ((
                    if (barrierHitbox.barrierData.isWaterlogged) IFurniturePacketManager.WATER_DATA else null
                    ) ?: IFurniturePacketManager.AIR_DATA).let { it as CraftBlockData }.state
            }
        } ?: fallbackMap())
    }
}
