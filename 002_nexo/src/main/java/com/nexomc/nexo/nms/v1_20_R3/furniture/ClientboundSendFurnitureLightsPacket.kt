/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that show its light
 * blocks, and caches their positions per entity UUID. wrappedPacket is made once during
 * construction and is null when the entity is not valid. The cache keeps every light position from
 * the first build, but the check against the current world runs on each build. A position that is
 * blocked now may therefore be sent later.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture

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
import net.minecraft.network.PacketDataSerializer
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.world.level.block.state.IBlockData
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData
import org.bukkit.entity.ItemDisplay

class ClientboundSendFurnitureLightsPacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic,
) : Packet<PacketListenerPlayOut> {
    override fun a(buf: PacketDataSerializer) { }

    override fun a(handler: PacketListenerPlayOut) { }

    /**
     * Although it is declared after the overrides, it is still initialized during construction,
     * once baseEntity and mechanic are set.
     */
    val wrappedPacket = createFakeSectionPackets()

    private fun createFakeSectionPackets(): ClientboundBundlePacket? {
        val data = lightPositions(baseEntity, mechanic) ?: return null

        val packets = data.entries
            .groupBy { e -> SectionPosition.a(e.key) }
            .map { (pos, list) ->
                PacketPlayOutMultiBlockChange(
                    pos,
                    Short2ObjectArrayMap<IBlockData>().apply {
                        list.forEach {
                            val (packedPos, state) = SectionPosition.b(it.key) to it.value
                            put(packedPos, state)
                        }
                    }
                )
            }

        return ClientboundBundlePacket(packets)
    }

    private fun lightPositions(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData>? {
        if (!baseEntity.isValid) return null

        // Example: a non-toggleable light always gives true. A toggleable one gives what
        // FurnitureHelpers.lightState returns for the entity, so false sends air.
        val lightState = FurnitureHelpers.lightState(baseEntity).takeIf { mechanic.light.toggleable } ?: true

        val baseYaw = baseEntity.yaw
        val baseLoc = baseEntity.location
        // Only light blocks whose target block is empty or replaceable are sent
        val lightBlocks = IFurniturePacketManager.lightMechanicPositionMap.computeIfAbsent(baseEntity.uniqueId) { _ ->
            mechanic.light.lightBlocks.map { LightBlock(it.groundRotate(baseYaw).add(baseLoc), it.lightData) }.toTypedArray()
        }.filter { !it.toLocation(baseEntity.world).block.run { !isEmpty && type !in BlockHelpers.REPLACEABLE_BLOCKS } }

        // Each kept position gets the light's lightData while lit, and AIR_DATA when unlit or when
        // lightData is null. The map is sized from mapCapacity of the kept count, never below 16.
        return lightBlocks.associateTo(Object2ObjectOpenHashMap<BlockPosition, IBlockData>(mapCapacity(lightBlocks.size).coerceAtLeast(16))) {
            BlockPosition(it.x, it.y, it.z) to (((if (lightState) it.lightData else null) ?: IFurniturePacketManager.AIR_DATA) as CraftBlockData).state
        }
    }
}
