package com.nexomc.nexo.nms.v1_20_R4.packets

import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundSendFurnitureLightsPacket

object SendFurnitureLightsWrappedPacketReference {
    /**
     * Property reference. Calling it on a packet instance returns that packet's wrappedPacket.
     */
    val wrappedPacket = ClientboundSendFurnitureLightsPacket::wrappedPacket
}
