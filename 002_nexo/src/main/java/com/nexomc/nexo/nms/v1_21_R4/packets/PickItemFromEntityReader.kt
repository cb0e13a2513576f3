package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ServerboundPickItemFromEntityPacket

internal class PickItemFromEntityReader(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Only pick-from-entity packets reach reader; every packet is returned as the same instance.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        if (packet is ServerboundPickItemFromEntityPacket) reader(packet)
        return packet
    }
}
