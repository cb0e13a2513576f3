package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet

/**
 * Hands every packet to the reader unfiltered; the same instance always goes on.
 */
class RegisteredPacketReader(private val reader: (Packet<*>) -> Unit) : (Packet<*>) -> Packet<*> {
    /** @return Returns [packet] after passing it to the reader */
    override fun invoke(packet: Packet<*>): Packet<*> {
        this@RegisteredPacketReader.reader(packet)
        return packet
    }
}
