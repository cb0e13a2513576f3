package com.nexomc.nexo.items

import com.nexomc.nexo.api.NexoItems
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

/** Builds the item of an id: its material, marked with the id. */
class ItemBuilder(private val id: String, private val material: Material) {
    fun build(): ItemStack = ItemStack(material).apply {
        editMeta { it.persistentDataContainer.set(NexoItems.ITEM_ID, PersistentDataType.STRING, id) }
    }
}
