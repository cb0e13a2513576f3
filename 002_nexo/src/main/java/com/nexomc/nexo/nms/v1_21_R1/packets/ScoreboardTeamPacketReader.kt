package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam

class ScoreboardTeamPacketReader(private val reader: (PacketPlayOutScoreboardTeam) -> Unit) : (Packet<*>) -> Packet<*> {
    /** @return Returns [packet], passed to the reader first if it is a [PacketPlayOutScoreboardTeam] */
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Other packet types skip the reader; whichever branch runs, the original instance is
        // returned unchanged.
        val scoreboardTeamPacket = packet as? PacketPlayOutScoreboardTeam ?: return packet
        this@ScoreboardTeamPacketReader.reader(scoreboardTeamPacket)
        return scoreboardTeamPacket
    }
}
