/*
 * Holds the packets for one furniture hitbox entity and merges a list of them into a single client
 * bundle.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes

class FurnitureEntityHitboxPacket(
    var entityId: Int,
    var addEntity: PacketPlayOutSpawnEntity,
    var metadata: PacketPlayOutEntityMetadata,
    var attributesPacket: PacketPlayOutUpdateAttributes? = null
) : IFurniturePacket {
     companion object {
        /**
         * For each hitbox it adds, in order, destroy, spawn, metadata and then attributes. Destroy
         * comes first so that a copy the client already has under that ID is replaced. A null
         * attributesPacket is skipped by listOfNotNull.
         */
        fun List<FurnitureEntityHitboxPacket>.bundlePackets(): ClientboundBundlePacket {
            return flatMap {
                listOfNotNull(
                    PacketPlayOutEntityDestroy(it.entityId),
                    it.addEntity,
                    it.metadata,
                    it.attributesPacket
                )
            }.let { packets ->
                ClientboundBundlePacket(packets)
            }
        }
    }
}
