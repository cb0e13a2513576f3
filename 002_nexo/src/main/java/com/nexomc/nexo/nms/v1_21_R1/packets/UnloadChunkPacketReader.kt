package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutUnloadChunk

class UnloadChunkPacketReader(private val reader: (PacketPlayOutUnloadChunk) -> Unit) : (Packet<*>) -> Packet<*> {
    /** @return Returns [packet], passed to the reader first if it is a [PacketPlayOutUnloadChunk] */
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Other packet types skip the reader; the returned packet is always the instance that came
        // in.
        val unloadChunkPacket = packet as? PacketPlayOutUnloadChunk ?: return packet
        this@UnloadChunkPacketReader.reader(unloadChunkPacket)
        return unloadChunkPacket
    }
}
