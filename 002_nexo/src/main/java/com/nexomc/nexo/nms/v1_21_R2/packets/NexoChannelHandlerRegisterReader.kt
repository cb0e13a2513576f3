package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.functions.Function1
import net.minecraft.network.protocol.Packet

class NexoChannelHandlerRegisterReader(private val reader: Function1<Packet<*>, *>) : Function1<Packet<*>, Packet<*>> {

    /**
     * Calls reader for side effects only. The input packet is always returned unchanged.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        reader.invoke(packet)
        return packet
    }
}
