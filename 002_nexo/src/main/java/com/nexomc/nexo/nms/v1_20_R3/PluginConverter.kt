/*
 * Moves item identity and persistent-data keys into the nexo namespace. convertItemsAdder turns
 * the "itemsadder" compound into a Nexo item id, and both convertOraxen overloads rename keys
 * carrying "oraxen:".
 */
package com.nexomc.nexo.nms.v1_20_R3

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.nms.IPluginConverter

import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftItemStack
import org.bukkit.craftbukkit.v1_20_R3.persistence.CraftPersistentDataContainer
import org.bukkit.entity.Entity
import org.bukkit.entity.ItemDisplay
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

class PluginConverter : IPluginConverter {
    override fun convertItemsAdder(itemStack: ItemStack) {
        val oldCompound = CraftItemStack.asNMSCopy(itemStack).w()
        val iaCompound = oldCompound.p("itemsadder").takeIf { !it.g() } ?: return

        val iaNamespace = iaCompound.l("namespace")
        // Namespace "ns" and id "sword" look up "ns:sword"; with no entry there, "sword" itself is
        // stored. A missing or empty id leaves the item unchanged.
        val id = iaCompound.l("id")?.takeIf { it.isNotEmpty() } ?: return

        val changedId = NexoPlugin.instance().converter().itemsadderConverter.changedItemIds[iaNamespace+":"+id] ?: id

        itemStack.editMeta { it.persistentDataContainer.set(NexoItems.ITEM_ID, PersistentDataType.STRING, changedId); it.displayName(null) }
    }

    override fun convertOraxen(itemStack: ItemStack) {
        itemStack.editMeta { meta ->
            val pdc = meta.persistentDataContainer as CraftPersistentDataContainer
            // "oraxen:id" becomes "nexo:id". If "nexo:id" already exists too, mapKeys keeps only
            // the value it reaches last.
            pdc.tagsCloned.mapKeys { it.key.replace("oraxen:", "nexo:") }
                .also { pdc.clear() }
                .also { pdc.putAll(it) }
        }
    }

    override fun convertOraxen(entity: Entity) {
        // Any entity other than an ItemDisplay is left untouched.
        if (entity !is ItemDisplay) return

        val pdc = entity.persistentDataContainer as CraftPersistentDataContainer
        pdc.tagsCloned.mapKeys { it.key.replace("oraxen:", "nexo:") }
            .also { pdc.clear() }
            .also { pdc.putAll(it) }
    }
}
