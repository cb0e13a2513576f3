package com.nexomc.nexo.nms.v1_21_R3.packets

import com.nexomc.libs.kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundEntityHitboxPacket

// Exposed property for transformer
internal object NexoChannelHandlerPacketTransformers21 : PropertyReference1Impl(
    ClientboundEntityHitboxPacket::class.java,
    "wrappedPacket",
    "getWrappedPacket()Lnet/minecraft/network/protocol/game/ClientboundBundlePacket;", 0
) {
    /**
     * Returns the wrapped bundle; a null receiver or any other packet type makes the cast throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ClientboundEntityHitboxPacket).wrappedPacket
    }
}
