package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundRemoveFurnitureLightsPacket

internal object RemoveFurnitureLightsWrappedPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundRemoveFurnitureLightsPacket; no
     * other types accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundRemoveFurnitureLightsPacket).wrappedPacket
    }
}
