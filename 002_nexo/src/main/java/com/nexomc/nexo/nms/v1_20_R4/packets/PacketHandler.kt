/*
 * Adds and removes a named NexoChannelHandler in a player's Netty pipeline, checking by name first
 * so that neither call repeats or fails.
 */
package com.nexomc.nexo.nms.v1_20_R4.packets

import com.nexomc.nexo.nms.IPacketHandler
import io.netty.channel.Channel
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer
import org.bukkit.entity.Player

/** Puts a NexoChannelHandler before the server's packet handler of each player's channel. */
class PacketHandler : IPacketHandler {
    override fun inject(player: Player) {
        val pipeline = channel(player).pipeline()
        // Netty rejects a second handler under a name already in the pipeline, so the check keeps
        // inject to one handler per channel.
        if (pipeline.get(HANDLER_NAME) == null) pipeline.addBefore("packet_handler", HANDLER_NAME, NexoChannelHandler(player))
    }

    override fun uninject(player: Player) {
        val pipeline = channel(player).pipeline()
        if (pipeline.get(HANDLER_NAME) != null) pipeline.remove(HANDLER_NAME)
    }

    private fun channel(player: Player): Channel = (player as CraftPlayer).handle.f.e.n

    companion object {
        const val HANDLER_NAME = "nexo_packet_handler"
    }
}
