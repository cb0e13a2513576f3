/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that resend the
 * server's current block at each of its light positions. Positions come from
 * IFurniturePacketManager.lightMechanicPositionMap under the entity's UUID. When nothing is stored
 * there, they are computed from the mechanic's light and the entity's location and yaw. The bundle
 * is built once, at construction, into wrappedPacket, and the outer packet's handler does nothing.
 */
package com.nexomc.nexo.nms.v1_21_R1.furniture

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
import org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundRemoveFurnitureLightsPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic)
    : Packet<PacketListenerPlayOut> {

    override fun a(handler: PacketListenerPlayOut) {
        // Nothing to handle on this side
    }

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    /**
     * This must stay declared after baseEntity and mechanic, because removeLightsMap reads them
     * during initialization.
     */
    val wrappedPacket = createFakeSectionPackets()

    /**
     * Positions are grouped by SectionPosition.a into one PacketPlayOutMultiBlockChange each, with
     * entries keyed by SectionPosition.b. If there are no positions, the bundle is empty.
     */
    private fun createFakeSectionPackets() = ClientboundBundlePacket(removeLightsMap(baseEntity, mechanic)
        .entries.groupBy { SectionPosition.a(it.key) }
        .map { (sectionPos, positions) ->
            PacketPlayOutMultiBlockChange(
                sectionPos,
                positions.associateTo(Short2ObjectArrayMap<IBlockData>()) { SectionPosition.b(it.key) to it.value }
            )
        })

    // Uses the tracked light positions when known, otherwise the ones computed from the light mechanic
    private fun removeLightsMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> { val lightBlocks = IFurniturePacketManager.lightMechanicPositionMap[baseEntity.uniqueId] ?: return run {
            // This branch runs only when no positions are stored for the entity's UUID. It returns
            // early, so the stored-position path below is skipped.
            val light = mechanic.light
            val location = baseEntity.location
            val yaw = baseEntity.yaw

            val positions = light.lightBlockLocations(location, yaw)
            Object2ObjectOpenHashMap<BlockPosition, IBlockData>(
                mapCapacity(positions.size).coerceAtLeast(16)).apply {
                // Each computed location is read for its live block data as it stands on the
                // server, with no loaded-chunk check on this path.
                positions.forEach { lightLocation ->
                    val blockData = lightLocation.block.blockData
                    put(BlockPosition(lightLocation.blockX, lightLocation.blockY, lightLocation.blockZ),(blockData as CraftBlockData).state)
                }
            }
        }
        // Stored entries carry only x, y and z, so they are placed in the entity's world before
        // their block is read.
        val world = baseEntity.world
        return Object2ObjectOpenHashMap<BlockPosition, IBlockData>(
            mapCapacity(lightBlocks.size).coerceAtLeast(16)).apply {
            // A repeated position keeps the later value, and the map's capacity is never below 16,
            // even for one or two lights.
            lightBlocks.forEach {
                val blockData = it.toLocation(world).block.blockData
                put(BlockPosition(it.x, it.y, it.z),(blockData as CraftBlockData).state)
            }
        }
    }
}
