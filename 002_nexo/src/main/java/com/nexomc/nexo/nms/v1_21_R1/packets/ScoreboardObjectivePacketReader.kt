package com.nexomc.nexo.nms.v1_21_R1.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardObjective

class ScoreboardObjectivePacketReader(private val reader: (PacketPlayOutScoreboardObjective) -> Unit) : (Packet<*>) -> Packet<*> {
    /** @return Returns [packet], passed to the reader first if it is a [PacketPlayOutScoreboardObjective] */
    override fun invoke(packet: Packet<*>): Packet<*> {
        // Other packet types pass through without calling the reader; the same instance is
        // returned either way, never a replacement.
        val scoreboardObjectivePacket = packet as? PacketPlayOutScoreboardObjective ?: return packet
        this@ScoreboardObjectivePacketReader.reader(scoreboardObjectivePacket)
        return scoreboardObjectivePacket
    }
}
