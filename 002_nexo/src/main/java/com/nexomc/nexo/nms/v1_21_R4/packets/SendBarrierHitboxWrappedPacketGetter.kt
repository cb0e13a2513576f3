package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundSendBarrierHitboxPacket

internal object SendBarrierHitboxWrappedPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundSendBarrierHitboxPacket; no other
     * types accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundSendBarrierHitboxPacket).wrappedPacket
    }
}
