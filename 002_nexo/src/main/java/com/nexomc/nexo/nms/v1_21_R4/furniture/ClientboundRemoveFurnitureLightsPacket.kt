/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that resends the
 * current world blocks at the furniture's light positions. The wrappedPacket is built once at
 * construction. removeLightsMap collects the positions and their block states, and
 * createFakeSectionPackets splits them into one PacketPlayOutMultiBlockChange per section inside a
 * ClientboundBundlePacket.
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

class ClientboundRemoveFurnitureLightsPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic
) : Packet<PacketListenerPlayOut> {
    /**
     * Filled during construction, so later changes to the world or to lightMechanicPositionMap do
     * not show up in it.
     */
    val wrappedPacket = createFakeSectionPackets()

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    override fun a(handler: PacketListenerPlayOut) {

    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        val blockChanges = removeLightsMap(baseEntity, mechanic)
            .entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, entries) ->
                val sectionData = entries.associate { SectionPosition.b(it.key) to it.value }
                PacketPlayOutMultiBlockChange(sectionPos, Short2ObjectArrayMap(sectionData))
            }

        return ClientboundBundlePacket(blockChanges)
    }

    // Real block states at the furniture's light block positions
    private fun removeLightsMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        // Stored light positions for the entity's UUID are resolved in the entity's own world. If
        // none are stored, positions come from the mechanic's light at the entity's location and
        // yaw.
        return IFurniturePacketManager.lightMechanicPositionMap[baseEntity.uniqueId]?.let { blocks ->
            blocks.associateTo(
                Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(blocks.size).coerceAtLeast(16))
            ) {
                BlockPosition(it.x, it.y, it.z) to (it.toLocation(baseEntity.world).block.blockData as CraftBlockData).state
            }
        } ?: mechanic.light.lightBlockLocations(baseEntity.location, baseEntity.yaw).let { locations ->
            locations.associateTo(
                Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity((locations as? Collection<*>)?.size ?: 10).coerceAtLeast(16))
            ) {
                BlockPosition(it.blockX, it.blockY, it.blockZ) to (it.block.blockData as CraftBlockData).state
            }
        }
    }
}
