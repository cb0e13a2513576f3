package com.nexomc.nexo.nms.v1_21_R4.packets

import net.minecraft.network.protocol.Packet

internal class RegisterReaderFunction(
    private val reader: (Packet<*>) -> Unit,
) : (Packet<*>) -> Packet<*> {
    /**
     * Calls reader on every packet with no type filter, then returns that instance.
     */
    override fun invoke(packet: Packet<*>): Packet<*> {
        reader(packet)
        return packet
    }
}
