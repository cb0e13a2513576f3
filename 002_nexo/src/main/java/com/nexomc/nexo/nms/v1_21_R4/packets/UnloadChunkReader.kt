package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutUnloadChunk

internal class UnloadChunkReader(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Only unload-chunk packets reach reader; all packets are returned unchanged afterwards.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        if (packet is PacketPlayOutUnloadChunk) reader(packet)
        return packet
    }
}
