package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutBoss

class BossPacketReader(private val reader: (PacketPlayOutBoss) -> Unit) : (Packet<*>) -> Packet<*> {
    /** @return Returns [packet], passed to the reader first if it is a [PacketPlayOutBoss] */
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Non-boss packets skip the reader; the same instance is always returned.
        val bossPacket = packet as? PacketPlayOutBoss ?: return packet
        this@BossPacketReader.reader(bossPacket)
        return bossPacket
    }
}
