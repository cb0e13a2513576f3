package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutBoss

class NexoChannelHandlerSpecialRegisterReader3(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Only boss bar packets reach the reader; anything else passes through unchanged as the
        // same instance.
        val typedPacket = packet as? PacketPlayOutBoss
        typedPacket?.let {
            reader(typedPacket)
        }
        return typedPacket ?: packet
    }
}
