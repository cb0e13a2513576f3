package com.nexomc.nexo.nms

import org.bukkit.entity.Entity
import org.bukkit.inventory.ItemStack

/** Turns items (and furniture entities) of other item plug-ins into this plug-in's. */
interface IPluginConverter {
    fun convertItemsAdder(itemStack: ItemStack)

    fun convertOraxen(itemStack: ItemStack)

    fun convertOraxen(entity: Entity)
}
