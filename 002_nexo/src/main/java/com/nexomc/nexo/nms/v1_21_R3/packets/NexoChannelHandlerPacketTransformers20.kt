package com.nexomc.nexo.nms.v1_21_R3.packets

import com.nexomc.libs.kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundFurnitureBasePacket

// Exposed property for transformer
internal object NexoChannelHandlerPacketTransformers20 : PropertyReference1Impl(
    ClientboundFurnitureBasePacket::class.java,
    "metadataPacket",
    "getMetadataPacket()Lnet/minecraft/network/protocol/game/ClientboundSetEntityDataPacket;", 0
) {
    /**
     * The cast is unchecked: a receiver of any other type, or null, throws instead of yielding
     * null.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ClientboundFurnitureBasePacket).metadataPacket
    }
}
