package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundSendFurnitureLightsPacket

internal object SendFurnitureLightsWrappedPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundSendFurnitureLightsPacket; no
     * other types accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundSendFurnitureLightsPacket).wrappedPacket
    }
}
