package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundEntityHitboxPacket

internal object EntityHitboxWrappedPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundEntityHitboxPacket; no other types
     * accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundEntityHitboxPacket).wrappedPacket
    }
}
