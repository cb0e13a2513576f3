package com.nexomc.nexo.nms.v1_20_R4.packets

import net.minecraft.network.protocol.Packet

class RegisterReaderFunction(val reader: (Packet<*>) -> Any?) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader sees every packet. Its result is discarded and the same packet is returned.
        return packet?.also { reader.invoke(it) } ?: packet
    }
}
