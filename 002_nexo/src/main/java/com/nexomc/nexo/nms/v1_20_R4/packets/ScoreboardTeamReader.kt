package com.nexomc.nexo.nms.v1_20_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam

class ScoreboardTeamReader(private val reader: (Packet<*>) -> Any?) : (Packet<*>) -> Packet<*> {
    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader runs only for team packets. All packets pass through unchanged.
        return (packet as? PacketPlayOutScoreboardTeam)?.also { reader.invoke(it) } ?: packet
    }
}
