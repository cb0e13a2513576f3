package com.nexomc.nexo.nms.v1_21_R1.packets

import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundRemoveBarrierHitboxPacket

/**
 * Internal getter reference to wrappedPacket, passable wherever a function is expected.
 */
internal val removeBarrierHitboxWrappedPacket = ClientboundRemoveBarrierHitboxPacket::wrappedPacket
