package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket

class NexoChannelHandlerSpecialRegisterReader7(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Only pick-from-block packets reach the reader; anything else passes through as the same
        // instance.
        val typedPacket = packet as? ServerboundPickItemFromBlockPacket
        typedPacket?.let {
            reader(typedPacket)
        }
        return typedPacket ?: packet
    }
}
