/*
 * Builds, once at construction, a bundle of multi-block-change packets that resend the world's
 * current blocks at a furniture entity's light positions. The init block calls
 * createFakeSectionPackets, which splits the position-to-state map from removeLightsMap into
 * groups and wraps one PacketPlayOutMultiBlockChange per group in wrappedPacket. Positions come
 * from IFurniturePacketManager.lightMechanicPositionMap when it has the entity's UUID, otherwise
 * from the mechanic's light at the entity's location and yaw.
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

class ClientboundRemoveFurnitureLightsPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {

    val wrappedPacket: ClientboundBundlePacket

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.a

    override fun a(handler: PacketListenerPlayOut) {}

    init {
        wrappedPacket = createFakeSectionPackets()
    }

    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        val removeBarrierMap = removeLightsMap(baseEntity, mechanic)
        // Grouping by the SectionPosition.a key gives one packet per distinct key, and with no
        // positions the bundle is empty.
        val packets = removeBarrierMap.entries
            .groupBy { SectionPosition.a(it.key) }
            .map { (sectionPos, entries) ->
                val sectionData = entries.associateTo(Short2ObjectArrayMap<IBlockData>()) {
                    // Source keys are distinct BlockPositions, so each group's entries come from
                    // different positions.
                    SectionPosition.b(it.key) to it.value
                }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }
        return ClientboundBundlePacket(packets)
    }

    private fun removeLightsMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        val lightBlocks = IFurniturePacketManager.lightMechanicPositionMap[baseEntity.uniqueId]
        return if (lightBlocks != null) {
            lightBlocks.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(lightBlocks.size.mapCapacity().coerceAtLeast(16))) {
                // Stored positions are resolved in the entity's current world, so each packet
                // carries whatever block is there now rather than a fixed air state.
                BlockPosition(it.x, it.y, it.z) to (it.toLocation(baseEntity.world).block.blockData as CraftBlockData).state
            }
        } else {
            val lightLocations = mechanic.light.lightBlockLocations(baseEntity.location, baseEntity.yaw)
            // If lightBlockLocations is not a Collection, the map is sized as if it held 10
            // entries, and the capacity is never below 16.
            lightLocations.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(((lightLocations as? Collection<*>)?.size ?: 10).mapCapacity().coerceAtLeast(16))) {
                // Unlike the barrier path, there is no loaded-chunk check before the block is
                // read.
                BlockPosition(it.blockX, it.blockY, it.blockZ) to (it.block.blockData as CraftBlockData).state
            }
        }
    }
}
