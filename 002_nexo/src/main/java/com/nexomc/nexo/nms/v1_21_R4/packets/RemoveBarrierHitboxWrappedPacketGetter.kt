package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundRemoveBarrierHitboxPacket

internal object RemoveBarrierHitboxWrappedPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundRemoveBarrierHitboxPacket; no
     * other types accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundRemoveBarrierHitboxPacket).wrappedPacket
    }
}
