package com.nexomc.nexo.nms.v1_20_R4.packets

import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundRemoveBarrierHitboxPacket

object RemoveBarrierHitboxWrappedPacketReference {
    /**
     * Property reference. Calling it on a packet instance returns that packet's wrappedPacket.
     */
    val wrappedPacket = ClientboundRemoveBarrierHitboxPacket::wrappedPacket
}
