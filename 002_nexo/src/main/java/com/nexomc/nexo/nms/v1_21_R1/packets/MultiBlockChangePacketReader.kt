package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange

class MultiBlockChangePacketReader(
    private val reader: (PacketPlayOutMultiBlockChange) -> Unit
) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Other packet types skip the reader; the original instance is always returned.
        val packetPlayOutMultiBlockChange = packet as? PacketPlayOutMultiBlockChange
            ?: return packet
        reader(packetPlayOutMultiBlockChange)
        return packet
    }
}
