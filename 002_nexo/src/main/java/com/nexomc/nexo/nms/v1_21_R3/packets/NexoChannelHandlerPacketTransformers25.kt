package com.nexomc.nexo.nms.v1_21_R3.packets

import com.nexomc.libs.kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundRemoveFurnitureLightsPacket

// Exposed property for transformer
internal object NexoChannelHandlerPacketTransformers25 : PropertyReference1Impl(
    ClientboundRemoveFurnitureLightsPacket::class.java,
    "wrappedPacket",
    "getWrappedPacket()Lnet/minecraft/network/protocol/game/ClientboundBundlePacket;", 0
) {
    /**
     * Returns the wrapped bundle as stored; passing null or any other packet type makes this cast
     * throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ClientboundRemoveFurnitureLightsPacket).wrappedPacket
    }
}
