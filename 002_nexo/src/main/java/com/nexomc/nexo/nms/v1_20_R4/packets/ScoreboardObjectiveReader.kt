package com.nexomc.nexo.nms.v1_20_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardObjective

class ScoreboardObjectiveReader(private val reader: (Packet<*>) -> Any?) : (Packet<*>) -> Packet<*> {

    override fun invoke(packet: Packet<*>): Packet<*> {
        // The reader runs only for objective packets. Every packet, matching or not, is returned
        // unchanged.
        return (packet as? PacketPlayOutScoreboardObjective)?.also { reader.invoke(it) } ?: packet
    }
}
