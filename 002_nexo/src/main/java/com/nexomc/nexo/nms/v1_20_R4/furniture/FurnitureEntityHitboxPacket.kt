/*
 * Holds the packets that show one furniture hitbox entity, and bundles several such hitboxes into
 * one packet.
 */
package com.nexomc.nexo.nms.v1_20_R4.furniture

import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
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
         * For each hitbox it sends destroy, spawn, metadata, then attributes when set.
         * listOfNotNull skips a null attributesPacket, so three hitboxes with one attributes
         * packet give ten packets. Destroying first replaces any entity the client already has
         * under that id.
         */
        fun List<FurnitureEntityHitboxPacket>.bundlePackets(): ClientboundBundlePacket {
            return this.flatMapTo(mutableListOf<Packet<in PacketListenerPlayOut>>()) { hitbox ->
                listOfNotNull<Packet<in PacketListenerPlayOut>>(
                    PacketPlayOutEntityDestroy(hitbox.entityId),
                    hitbox.addEntity,
                    hitbox.metadata,
                    hitbox.attributesPacket
                )
            }.let { bundlePackets -> ClientboundBundlePacket(bundlePackets) }
        }
    }
}
