package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.functions.Function1
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket

class NexoChannelHandlerSpecialReader5(private val reader: Function1<Packet<*>, *>) : Function1<Packet<*>, Packet<*>> {
    
    /**
     * Runs reader only on chunk-with-light packets. Every packet, matching or not, is returned
     * unchanged.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        (packet as? ClientboundLevelChunkWithLightPacket)?.let { reader.invoke(it) }
        return packet
    }
}
