package com.nexomc.nexo.nms.v1_20_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutBoss

class BossReader(private val reader: (Packet<*>) -> Any?) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader runs only for boss bar packets. All packets pass through unchanged.
        return (packet as? PacketPlayOutBoss)?.also { reader.invoke(it) } ?: packet
    }
}
