package com.nexomc.nexo.nms.v1_21_R1.packets

import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundRemoveFurnitureLightsPacket

/**
 * Internal getter reference to wrappedPacket, passable wherever a function is expected.
 */
internal val removeFurnitureLightsWrappedPacket = ClientboundRemoveFurnitureLightsPacket::wrappedPacket
