package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.internal.PropertyReference1Impl
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundSendFurnitureLightsPacket

/**
 * Property reference to ClientboundSendFurnitureLightsPacket.wrappedPacket. The name and signature
 * strings must match that getter exactly.
 */
private object NexoChannelHandlerPacketTransformer24 : PropertyReference1Impl(
    ClientboundSendFurnitureLightsPacket::class.java,
    "wrappedPacket",
    "getWrappedPacket()Lnet/minecraft/network/protocol/game/ClientboundBundlePacket;",
    0
) {
    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as ClientboundSendFurnitureLightsPacket).wrappedPacket
    }
}
