/*
 * Maps item ids to builders through items.yml and reads an item's id back from its persistent
 * data.
 */
package com.nexomc.nexo.api

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.items.ItemBuilder
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

object NexoItems {
    val ITEM_ID = NamespacedKey("nexo", "id")

    /** The builder of an item of items.yml (id: material). */
    fun itemFromId(id: String?): ItemBuilder? {
        // Null when id is null, its material path is unset, or the name matches no Material.
        val material = id?.let { NexoPlugin.instance().items.getString("$it.material") }?.let(Material::matchMaterial) ?: return null
        return ItemBuilder(id, material)
    }

    fun idFromItem(item: ItemStack?): String? =
        item?.itemMeta?.persistentDataContainer?.get(ITEM_ID, PersistentDataType.STRING)
}
