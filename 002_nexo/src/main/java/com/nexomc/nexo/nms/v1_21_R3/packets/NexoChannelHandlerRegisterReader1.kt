package com.nexomc.nexo.nms.v1_21_R3.packets

import net.minecraft.network.protocol.Packet

class NexoChannelHandlerRegisterReader1(
    private val reader: (Packet<*>) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader returns Unit, so it cannot replace the packet; the same instance continues.
        reader(packet)
        return packet
    }
}
