package com.nexomc.nexo.nms.v1_21_R2

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.nms.IPluginConverter
import net.minecraft.core.component.DataComponents
import net.minecraft.world.item.component.CustomData
import org.bukkit.craftbukkit.v1_21_R2.inventory.CraftItemStack
import org.bukkit.craftbukkit.v1_21_R2.persistence.CraftPersistentDataContainer
import org.bukkit.entity.Entity
import org.bukkit.entity.ItemDisplay
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

class PluginConverter : IPluginConverter {
    override fun convertItemsAdder(itemStack: ItemStack) {
        @Suppress("UnstableApiUsage")
        runCatching {
            val nmsItem = NMSHandler.toCraftStack(itemStack).handle
            // These returns exit convertItemsAdder itself, because runCatching is inline, so the
            // display name below is then left untouched.
            val itemsAdderTag = nmsItem.a(DataComponents.b)?.d()
                ?: return
            val id = itemsAdderTag.p("itemsadder").l("id").takeIf { it.isNotEmpty() } ?: return
            // Moves the id under PublicBukkitValues as "nexo:id", keeping that tag's other
            // entries.
            itemsAdderTag.r("itemsadder")
            val bukkitTag = itemsAdderTag.p("PublicBukkitValues")
            bukkitTag.a("nexo:id", id)
            itemsAdderTag.a("PublicBukkitValues", bukkitTag)
            nmsItem.b(DataComponents.b, CustomData.a(itemsAdderTag))
        }.onFailure {
            if (Settings.DEBUG.toBool()) it.printStackTrace()
            // Fall back to the item's meta, mapping renamed ItemsAdder ids
            val iaData = CraftItemStack.asNMSCopy(itemStack).a().a(DataComponents.b)?.d()?.p("itemsadder")?.takeIf { it.l("id").isNotEmpty() } ?: return
            val namespacedId = iaData.l("namespace") + ":" + iaData.l("id")
            // A renamed id is looked up by "namespace:id"; otherwise the bare id is kept.
            val id = NexoPlugin.instance().converter().itemsadderConverter.changedItemIds[namespacedId] ?: iaData.l("id")
            itemStack.editMeta { it.persistentDataContainer.set(NexoItems.ITEM_ID, PersistentDataType.STRING, id) }
        }
        // Reached only after a conversion or a fallback that found ItemsAdder data.
        itemStack.editMeta { it.displayName(null) }
    }

    override fun convertOraxen(itemStack: ItemStack) {
        runCatching {
            itemStack.editPersistentDataContainer {
                // Cloned before clear, so the entries survive being wiped.
                val tagsCloned = (it as CraftPersistentDataContainer).tagsCloned
                it.clear()
                // Every "oraxen:" in a key is replaced, not just a prefix; when two keys map to
                // the same name, the later entry wins.
                it.putAll(
                    tagsCloned.entries.associate { (key, value) -> key.replace("oraxen:", "nexo:") to value }
                )
            }
        }.onFailure {
            itemStack.editMeta { meta ->
                val pdc = meta.persistentDataContainer as CraftPersistentDataContainer
                val tagsCloned = pdc.tagsCloned
                pdc.clear()
                pdc.putAll(
                    tagsCloned.mapKeys { (key, _) -> key.replace("oraxen:", "nexo:") }
                )
            }
        }
    }

    override fun convertOraxen(entity: Entity) {
        // Only ItemDisplay entities are converted; others keep their keys.
        if (entity !is ItemDisplay) return
        val pdc = entity.persistentDataContainer as CraftPersistentDataContainer
        val tagsCloned = pdc.tagsCloned
        pdc.clear()
        pdc.putAll(
            tagsCloned.entries.associate { (key, value) -> key.replace("oraxen:", "nexo:") to value }
        )
    }
}
