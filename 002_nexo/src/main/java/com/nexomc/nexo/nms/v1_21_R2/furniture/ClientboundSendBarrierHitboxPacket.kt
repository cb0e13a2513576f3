/*
 * Builds a bundle of multi-block-change packets that show barrier blocks at a furniture item
 * display's hitbox cells. The bundle is computed once, at construction, into wrappedPacket.
 * barrierPositions turns the mechanic's barrier offsets into rotated block positions, caching them
 * per entity UUID in IFurniturePacketManager's shared maps. createFakeSectionPackets then groups
 * those positions into one change per chunk section. The packet-type override reports
 * GamePacketTypes.a and the handler override does nothing, so the class mainly carries the bundle.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.utils.mapCapacity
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
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_21_R2.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundSendBarrierHitboxPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic): Packet<PacketListenerPlayOut> {

    /**
     * Evaluated during construction, after baseEntity and mechanic are assigned; it stays null
     * when the entity is not valid.
     */
    val wrappedPacket = createFakeSectionPackets()

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.a
    }

    override fun a(handler: PacketListenerPlayOut) {}

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val barriersMap = barrierPositions(baseEntity, mechanic) ?: return null

        // Group barrier blocks by chunk section so each section gets one multi-block change
        val sections = barriersMap.entries
            .groupBy { (blockPos, _) -> SectionPosition.a(blockPos) }

        // Each section's entries are keyed by the short that SectionPosition.b derives from the
        // block position, paired with that block's state.
        val sectionsMultiBlockChanges = sections.map { (sectionPos, positions) ->
            val relativePositions = positions.associateTo(Short2ObjectArrayMap<IBlockData>()) { (blockPos, blockState) ->
                SectionPosition.b(blockPos) to blockState
            }

            PacketPlayOutMultiBlockChange(sectionPos, relativePositions)
        }

        return ClientboundBundlePacket(sectionsMultiBlockChanges)
    }

    private fun barrierPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        if (!baseEntity.isValid) return null
        val loc = baseEntity.location

        // The block runs only on the first call for a UUID; later calls reuse the cached hitboxes,
        // so positions reflect the location and yaw seen then.
        val barriers = IFurniturePacketManager.barrierHitboxPositionMap.computeIfAbsent(baseEntity.uniqueId) {
            ObjectOpenHashSet<Location>().run {
                mechanic.hitbox.barriers.forEach { pos ->
                    val hitboxLoc = pos.groundRotate(loc.yaw).add(loc).toBlockLocation()
                    // Zeroing yaw and pitch lets Location equality, which compares them, merge
                    // offsets landing on the same block.
                    hitboxLoc.yaw = 0f
                    hitboxLoc.pitch = 0f
                    add(hitboxLoc)
                }
                // Stores the raw locations under the same UUID in the second shared map.
                IFurniturePacketManager.barrierHitboxLocationMap[it] = toTypedArray()
                mapTo(ObjectOpenHashSet()) { loc ->
                    BarrierHitbox(loc)
                }.toTypedArray()
            }
        }

        return barriers.associateTo(Object2ObjectOpenHashMap(barriers.size.mapCapacity().coerceAtLeast(16))) {
            // The waterloggable flag is passed to barrierData, whose Bukkit block data is cast to
            // CraftBlockData to obtain the server block state.
            Pair(BlockPosition(it.x, it.y, it.z), (it.barrierData(mechanic.waterloggable) as CraftBlockData).state)
        }
    }
}
