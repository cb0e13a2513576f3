package com.nexomc.nexo.nms.v1_21_R1.packets

import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundFurnitureBasePacket

/**
 * Internal getter reference, so module code can read metadataPacket as a function.
 */
internal val furnitureBaseMetadataPacket = ClientboundFurnitureBasePacket::metadataPacket
