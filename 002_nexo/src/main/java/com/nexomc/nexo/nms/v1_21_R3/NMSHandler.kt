package com.nexomc.nexo.nms.v1_21_R3

import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.IPacketHandler
import com.nexomc.nexo.nms.v1_21_R3.furniture.FurniturePacketManager
import com.nexomc.nexo.nms.v1_21_R3.packets.PacketHandler
import org.bukkit.craftbukkit.v1_21_R3.inventory.CraftItemStack
import org.bukkit.event.Listener
import org.bukkit.inventory.ItemStack

/** The version adapter for 1.21.4. */
class NMSHandler : com.nexomc.nexo.nms.NMSHandler {
    private val packetHandler = PacketHandler()

    private val furniturePacketManager = FurniturePacketManager()

    override val packDispatchListener: Listener = PackDispatchListener()

    override val pluginConverter = PluginConverter()

    override fun packetHandler(): IPacketHandler = packetHandler

    override fun furniturePacketManager(): IFurniturePacketManager = furniturePacketManager

    companion object {
        /** The CraftItemStack that is this item stack, so that a change to its handle shows on it. */
        fun toCraftStack(itemStack: ItemStack): CraftItemStack = itemStack as CraftItemStack
    }
}
