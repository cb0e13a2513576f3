package com.nexomc.nexo.nms.v1_20_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket

class LevelChunkWithLightReader(private val reader: (Packet<*>) -> Any?) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader runs only for chunk-with-light packets. Every packet is returned unchanged.
        return (packet as? ClientboundLevelChunkWithLightPacket)?.also { reader.invoke(it) } ?: packet
    }
}
