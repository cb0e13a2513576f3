package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket

class LevelChunkWithLightPacketReader(
    private val reader: (ClientboundLevelChunkWithLightPacket) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Other packet types skip the reader; either way the original packet instance is returned
        // unchanged.
        val clientboundLevelChunkWithLightPacket: ClientboundLevelChunkWithLightPacket =
            packet as? ClientboundLevelChunkWithLightPacket ?: return packet
        reader(clientboundLevelChunkWithLightPacket)

        return packet
    }
}
