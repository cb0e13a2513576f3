package com.nexomc.nexo.nms

import org.bukkit.entity.Player

/** Puts the version's channel handler into a player's netty pipeline and takes it out again. */
interface IPacketHandler {
    fun inject(player: Player)

    fun uninject(player: Player)
}
