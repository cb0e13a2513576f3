package com.nexomc.nexo.nms.v1_20_R4.packets

import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundFurnitureBasePacket

object FurnitureBaseMetadataPacketReference {
    /**
     * Property reference. Calling it on a packet instance returns that packet's metadataPacket.
     */
    val metadataPacket = ClientboundFurnitureBasePacket::metadataPacket
}
