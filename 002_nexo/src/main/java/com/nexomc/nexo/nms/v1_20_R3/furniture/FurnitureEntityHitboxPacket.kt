package com.nexomc.nexo.nms.v1_20_R3.furniture

import com.nexomc.nexo.mechanics.furniture.IFurniturePacket
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity

class FurnitureEntityHitboxPacket(
    var entityId: Int,
    var addEntity: PacketPlayOutSpawnEntity,
    var metadata: PacketPlayOutEntityMetadata
) : IFurniturePacket {
    companion object {
        /**
         * Each hitbox is destroyed before it is spawned, so an entity already known under that id
         * is replaced; its metadata follows the spawn it applies to.
         */
        fun bundlePackets(hitboxes: List<FurnitureEntityHitboxPacket>): ClientboundBundlePacket =
            ClientboundBundlePacket(hitboxes.flatMap { hitbox ->
                listOf<Packet<in PacketListenerPlayOut>>(PacketPlayOutEntityDestroy(hitbox.entityId), hitbox.addEntity, hitbox.metadata)
            })
    }
}
