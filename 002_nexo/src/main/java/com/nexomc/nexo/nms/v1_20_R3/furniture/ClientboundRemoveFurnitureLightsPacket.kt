/*
 * Builds, for one furniture entity, a bundle of multi-block-change packets that overwrite its
 * light blocks with whatever the world holds at those positions. The bundle is made once, in the
 * wrappedPacket initializer during construction. It draws on the light cache that
 * ClientboundSendFurnitureLightsPacket fills, or on the mechanic's light layout when the entity's
 * UUID has no entry; both overrides of a have empty bodies.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.utils.associateFast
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

class ClientboundRemoveFurnitureLightsPacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {
    val wrappedPacket = createFakeSectionPackets()

    override fun a(buf: PacketDataSerializer) {}

    override fun a(handler: PacketListenerPlayOut) {}

    // Groups the block changes per chunk section into one multi-block-change packet each
    private fun createFakeSectionPackets(): ClientboundBundlePacket {
        // There is one packet per distinct SectionPosition.a key, and an empty map gives an empty
        // bundle.
        val blockChanges = removeLightsMap(baseEntity, mechanic)
            .entries
            .groupBy { (pos) -> SectionPosition.a(pos) }
            .map { (sectionPos: SectionPosition, entries) ->
                val sectionData = entries.associateTo(Short2ObjectArrayMap()) { SectionPosition.b(it.key) to it.value }
                PacketPlayOutMultiBlockChange(sectionPos, sectionData)
            }

        return ClientboundBundlePacket(blockChanges)
    }

    // Resends the real block state at every light position of the furniture
    private fun removeLightsMap(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): Object2ObjectOpenHashMap<BlockPosition, IBlockData> {
        // Both branches read the live block at each position, with no isChunkLoaded check. The
        // fallback computes positions from the entity's current location and yaw, while the cached
        // branch places the stored light blocks in the entity's world.
        return (IFurniturePacketManager.lightMechanicPositionMap[baseEntity.uniqueId]
            ?.associateFast { lightBlock ->
                BlockPosition(lightBlock.x, lightBlock.y, lightBlock.z) to (lightBlock.toLocation(baseEntity.world).block.blockData as CraftBlockData).state
            }
            ?: mechanic.light.lightBlockLocations(baseEntity.location, baseEntity.yaw)
                .associateFast { location ->
                    BlockPosition(location.blockX, location.blockY, location.blockZ) to (location.block.blockData as CraftBlockData).state
                }
            )
    }
}
