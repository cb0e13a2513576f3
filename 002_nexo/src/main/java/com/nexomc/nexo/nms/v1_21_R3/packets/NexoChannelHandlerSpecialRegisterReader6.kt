package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange

class NexoChannelHandlerSpecialRegisterReader6(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Only multi-block change packets reach the reader; anything else passes through as the
        // same instance.
        val typedPacket = packet as? PacketPlayOutMultiBlockChange
        typedPacket?.let {
            reader(typedPacket)
        }
        return typedPacket ?: packet
    }
}
