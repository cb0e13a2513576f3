package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardObjective

internal class ScoreboardObjectiveReader(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Only objective packets reach reader; every packet, matching or not, is returned as-is.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        if (packet is PacketPlayOutScoreboardObjective) reader(packet)
        return packet
    }
}
