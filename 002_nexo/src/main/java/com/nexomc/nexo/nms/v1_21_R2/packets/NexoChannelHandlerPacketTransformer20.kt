package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundFurnitureBasePacket

/**
 * Property reference to ClientboundFurnitureBasePacket.metadataPacket. The name and signature
 * strings must match that getter exactly.
 */
private object NexoChannelHandlerPacketTransformer20 : PropertyReference1Impl(
    ClientboundFurnitureBasePacket::class.java,
    "metadataPacket",
    "getMetadataPacket()Lnet/minecraft/network/protocol/game/ClientboundSetEntityDataPacket;",
    0
) {
    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as ClientboundFurnitureBasePacket).metadataPacket
    }
}
