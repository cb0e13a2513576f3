package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam

class NexoChannelHandlerSpecialRegisterReader2(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Only scoreboard team packets reach the reader; anything else passes through as the same
        // instance.
        val typedPacket = packet as? PacketPlayOutScoreboardTeam
        typedPacket?.let {
            reader(typedPacket)
        }
        return typedPacket ?: packet
    }
}
