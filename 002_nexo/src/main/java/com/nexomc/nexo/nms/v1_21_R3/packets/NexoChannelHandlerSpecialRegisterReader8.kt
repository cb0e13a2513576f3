package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ServerboundPickItemFromEntityPacket

class NexoChannelHandlerSpecialRegisterReader8(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Only pick-from-entity packets reach the reader; every other packet passes through
        // unchanged as the same instance.
        val typedPacket = packet as? ServerboundPickItemFromEntityPacket
        typedPacket?.let {
            reader(typedPacket)
        }
        return typedPacket ?: packet
    }
}
