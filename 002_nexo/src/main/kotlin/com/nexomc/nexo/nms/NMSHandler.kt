package com.nexomc.nexo.nms

import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import org.bukkit.event.Listener

/** What a version adapter offers the core; each version's NMSHandler implements it. */
interface NMSHandler {
    val packDispatchListener: Listener get() = object : Listener {}

    val pluginConverter: IPluginConverter

    fun packetHandler(): IPacketHandler

    fun furniturePacketManager(): IFurniturePacketManager
}
