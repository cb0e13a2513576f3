package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam

internal class ScoreboardTeamReader(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Only team packets reach reader; every packet, matching or not, is returned as-is.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        if (packet is PacketPlayOutScoreboardTeam) reader(packet)
        return packet
    }
}
