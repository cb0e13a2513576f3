package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundEntityHitboxPacket

/**
 * Property reference to ClientboundEntityHitboxPacket.wrappedPacket. The name and signature
 * strings must match that getter exactly.
 */
private object NexoChannelHandlerPacketTransformer21 : PropertyReference1Impl(
    ClientboundEntityHitboxPacket::class.java,
    "wrappedPacket",
    "getWrappedPacket()Lnet/minecraft/network/protocol/game/ClientboundBundlePacket;",
    0
) {
    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as ClientboundEntityHitboxPacket).wrappedPacket
    }
}
