/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that overwrite its
 * barrier hitbox blocks on the client with water, air or the server's current block. Positions
 * come from IFurniturePacketManager.barrierHitboxPositionMap under the entity's UUID. When nothing
 * is stored there, they are computed from the mechanic's hitbox and the entity's location and yaw.
 * The bundle is built once, at construction, and held in wrappedPacket.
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

/**
 * The outer packet holds no data of its own: its handler method does nothing, and every block
 * change sits in wrappedPacket.
 */
class ClientboundRemoveBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic)
    : Packet<PacketListenerPlayOut> {

    override fun a(handler: PacketListenerPlayOut) {
        // Nothing to handle on this side
    }

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    /**
     * This must stay declared after the constructor properties, because removeBarrierMap reads
     * baseEntity and mechanic while it initializes.
     */
    val wrappedPacket = createFakeSectionPackets()

    /**
     * Positions are grouped by SectionPosition.a, giving one PacketPlayOutMultiBlockChange per
     * group, with each position keyed by SectionPosition.b. For example, three positions sharing a
     * group plus one elsewhere yield two packets, and an empty map yields an empty bundle.
     */
    private fun createFakeSectionPackets() = ClientboundBundlePacket(removeBarrierMap(baseEntity, mechanic)
        .entries.groupBy { SectionPosition.a(it.key) }
        .map { (sectionPos, positions) ->
            PacketPlayOutMultiBlockChange(
                sectionPos,
                positions.associateTo(Short2ObjectArrayMap<IBlockData>()) { SectionPosition.b(it.key) to it.value }
            )
        })

    // Uses the tracked barrier positions when known, otherwise the ones computed from the hitbox
    private fun removeBarrierMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        val hitboxs = IFurniturePacketManager.barrierHitboxPositionMap[baseEntity.uniqueId]
        return hitboxs?.let { hitboxsList ->
            Object2ObjectOpenHashMap<BlockPosition, IBlockData>(
                mapCapacity(hitboxsList.size).coerceAtLeast(16)).apply {
                // Waterlogged barriers are shown as water and all others as air. A position listed
                // twice keeps the later value, and the map's capacity is never below 16.
                hitboxs.forEach { barrierHitbox ->
                    val blockData = if (barrierHitbox.barrierData.isWaterlogged) IFurniturePacketManager.WATER_DATA else IFurniturePacketManager.AIR_DATA
                    put(BlockPosition(barrierHitbox.x, barrierHitbox.y, barrierHitbox.z),(blockData as CraftBlockData).state)
                }
            }
        } ?: run {
            val hitbox = mechanic.hitbox
            val location = baseEntity.location
            val yaw = baseEntity.yaw
            val positions = hitbox.barrierLocations(location, yaw)
            Object2ObjectOpenHashMap<BlockPosition, IBlockData>(
                mapCapacity(positions.size).coerceAtLeast(16)).apply {
                // The fallback sends the real block where its chunk is loaded and air otherwise,
                // so no block is read from an unloaded chunk.
                positions.forEach { hitboxLocation ->
                    val blockData = if (hitboxLocation.isChunkLoaded) hitboxLocation.block.blockData else IFurniturePacketManager.AIR_DATA
                    put(BlockPosition(hitboxLocation.blockX, hitboxLocation.blockY, hitboxLocation.blockZ),(blockData as CraftBlockData).state)
                }
            }
        }
    }
}
