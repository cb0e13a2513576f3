package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundRemoveBarrierHitboxPacket

/**
 * Property reference to ClientboundRemoveBarrierHitboxPacket.wrappedPacket. The name and signature
 * strings must match that getter exactly.
 */
private object NexoChannelHandlerPacketTransformer23 : PropertyReference1Impl(
    ClientboundRemoveBarrierHitboxPacket::class.java,
    "wrappedPacket",
    "getWrappedPacket()Lnet/minecraft/network/protocol/game/ClientboundBundlePacket;",
    0
) {
    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as ClientboundRemoveBarrierHitboxPacket).wrappedPacket
    }
}
