package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket

internal class PickItemFromBlockReader(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Only pick-from-block packets reach reader; every packet is returned as the same instance.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        if (packet is ServerboundPickItemFromBlockPacket) reader(packet)
        return packet
    }
}
