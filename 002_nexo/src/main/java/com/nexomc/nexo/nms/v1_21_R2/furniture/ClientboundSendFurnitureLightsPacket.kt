/*
 * Builds, once at construction, a bundle of block-change packets that show light blocks around a
 * furniture display entity, or air where the light is switched off. lightPositions picks the
 * positions and the block state for each one. createFakeSectionPackets then groups them by chunk
 * section and stores the bundle in wrappedPacket. The outer packet's own handler does nothing, so
 * only the wrapped bundle carries data.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureHelpers
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.light.LightBlock
import com.nexomc.nexo.utils.BlockHelpers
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

class ClientboundSendFurnitureLightsPacket(
    val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic
) : Packet<PacketListenerPlayOut> {

    /**
     * Null when the entity is not valid; it is set only in init, so it never changes after
     * construction.
     */
    val wrappedPacket: ClientboundBundlePacket?

    init {
        wrappedPacket = createFakeSectionPackets()
    }

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.a

    /**
     * Left empty, because the client-side content is in wrappedPacket.
     */
    override fun a(handler: PacketListenerPlayOut) {}

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val positions = lightPositions(baseEntity, mechanic) ?: return null

        // One multi-block-change packet per chunk section
        val groupedLightBlocks = positions
            .entries
            .groupBy { (pos, _) -> SectionPosition.a(pos) }
            .map { (sectionPos, entries) ->
                val sectionData = Short2ObjectArrayMap<IBlockData>()
                // Positions are map keys and so are unique, which means no entry in a section
                // overwrites another.
                entries.forEach { (pos, blockData) -> sectionData.put(SectionPosition.b(pos), blockData) }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }

        return ClientboundBundlePacket(groupedLightBlocks)
    }

    private fun lightPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        if (!baseEntity.isValid) return null

        // When the light is not toggleable the state is forced to true, so the light is always
        // shown.
        val lightState = FurnitureHelpers.lightState(baseEntity).takeIf { mechanic.light.toggleable } ?: true
        val yaw = baseEntity.yaw
        val loc = baseEntity.location
        // Rotated light blocks are cached per furniture entity; only empty or replaceable blocks get a light
        val lightBlocks = IFurniturePacketManager.lightMechanicPositionMap.computeIfAbsent(baseEntity.uniqueId) {
            mechanic.light.lightBlocks.map {
                LightBlock(it.groundRotate(yaw).add(loc), it.lightData)
            }.toTypedArray()
        }.filter { lb ->
            lb.toLocation(baseEntity.world).block.let { block ->
                block.isEmpty || BlockHelpers.REPLACEABLE_BLOCKS.contains(block.type)
            }
        }

        // The capacity has a floor of 16: if mapCapacity returns less, for example for one or two
        // lights, 16 is used.
        return Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(lightBlocks.size).coerceAtLeast(16)).apply {
            lightBlocks.forEach { lightBlock ->
                val blockPos = BlockPosition(lightBlock.x, lightBlock.y, lightBlock.z)
                val lightBlockData = if (lightState) lightBlock.lightData else null
                // When the light is off, air is sent at the same positions so the client removes
                // the light blocks.
                val blockData = lightBlockData ?: IFurniturePacketManager.AIR_DATA
                put(blockPos, (blockData as CraftBlockData).state)
            }
        }
    }
}
