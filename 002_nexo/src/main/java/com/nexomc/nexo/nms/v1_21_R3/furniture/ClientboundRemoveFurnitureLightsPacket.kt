/*
 * Builds a bundle of block-change packets that show each light block position of a furniture
 * entity as the block the world currently holds there. removeLightsMap collects the positions,
 * using the cached list for the entity's UUID when one exists and otherwise asking the mechanic's
 * light layout at the entity's location and yaw. createFakeSectionPackets then groups them by
 * section. The bundle is built once during construction and kept in wrappedPacket, while the
 * packet's own handler does nothing.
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

class ClientboundRemoveFurnitureLightsPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<net.minecraft.network.protocol.game.PacketListenerPlayOut> {

    override fun a(): PacketType<out Packet<net.minecraft.network.protocol.game.PacketListenerPlayOut>> = GamePacketTypes.a
    /**
     * Because it is built at construction, sending this object later still uses the block states
     * read at that moment.
     */
    val wrappedPacket: ClientboundBundlePacket = createFakeSectionPackets()
    override fun a(handler: PacketListenerPlayOut) {
    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        // One multi-block change per chunk section
        val sectionPackets = removeLightsMap(baseEntity, mechanic).entries.groupBy { SectionPosition.a(it.key) }.map {
            PacketPlayOutMultiBlockChange(
                it.key, it.value.associateTo(Short2ObjectArrayMap<IBlockData>()) { en ->
                    SectionPosition.b(en.key) to en.value
                }
            )
        }
        return ClientboundBundlePacket(sectionPackets)
    }

    private fun removeLightsMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        fun fallbackMap(): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
            val locations = mechanic.light.lightBlockLocations(baseEntity.location, baseEntity.yaw)
            // A result that is not a Collection counts as 10 entries, and the capacity never drops
            // below 16.
            val capacity = mapCapacity((locations as? Collection<*>)?.size ?: 10).coerceAtLeast(16)
            return locations.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(capacity)) { location ->
                BlockPosition(location.blockX, location.blockY, location.blockZ) to
                    (location.block.blockData as CraftBlockData).state
            }
        }

        // Cached positions are resolved in the entity's own world. Each one maps to whatever block
        // is there now, not to a stored state.
        return (IFurniturePacketManager.lightMechanicPositionMap[baseEntity.uniqueId]?.let { blocks ->
            blocks.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(blocks.size).coerceAtLeast(16))) { lightBlock ->
                BlockPosition(lightBlock.x, lightBlock.y, lightBlock.z) to
                (lightBlock.toLocation(baseEntity.world).block.blockData as CraftBlockData).state
            }
        } ?: fallbackMap())
    }
}
