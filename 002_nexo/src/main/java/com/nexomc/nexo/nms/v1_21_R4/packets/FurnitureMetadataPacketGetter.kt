package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundFurnitureBasePacket

internal object FurnitureMetadataPacketGetter {

    /**
     * Throws ClassCastException unless receiver is a ClientboundFurnitureBasePacket; no other
     * types accepted.
     */
    fun get(receiver: Any): Any {
        return (receiver as ClientboundFurnitureBasePacket).metadataPacket
    }
}
