/*
 * Rewrites item and entity data from ItemsAdder and Oraxen into Nexo identifiers. For ItemsAdder
 * items, the id is moved out of the itemsadder compound by editing the native custom-data
 * component, and a Bukkit-meta fallback runs if that throws. Oraxen data is rewritten by renaming
 * persistent-data keys.
 */
package com.nexomc.nexo.nms.v1_21_R4

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.nms.IPluginConverter
import kotlin.jvm.optionals.getOrNull
import net.minecraft.core.component.DataComponents
import net.minecraft.nbt.NBTTagCompound
import net.minecraft.world.item.component.CustomData
import org.bukkit.craftbukkit.v1_21_R4.inventory.CraftItemStack
import org.bukkit.craftbukkit.v1_21_R4.persistence.CraftPersistentDataContainer
import org.bukkit.entity.Entity
import org.bukkit.entity.ItemDisplay
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

class PluginConverter : IPluginConverter {
    override fun convertItemsAdder(itemStack: ItemStack) {
        runCatching {
            val nmsItem = NMSHandler.toCraftStack(itemStack).handle
            // runCatching is inline, so these returns exit the whole function, and items without
            // ItemsAdder data keep their display name.
            val customDataCopy = nmsItem.a(DataComponents.b)?.d() ?: return
            val iaData = customDataCopy.m("itemsadder").getOrNull() as? NBTTagCompound ?: return
            val itemId = iaData.i("id").takeIf { !it.isEmpty }?.getOrNull() ?: return

            customDataCopy.r("itemsadder")
            // Reuses an existing PublicBukkitValues compound or starts an empty one, so other
            // plugins' values survive.
            val pdcData = customDataCopy.m("PublicBukkitValues").orElse(NBTTagCompound()) as NBTTagCompound
            pdcData.a("nexo:id", itemId)
            customDataCopy.a("PublicBukkitValues", pdcData)
            nmsItem.b(DataComponents.b, CustomData.a(customDataCopy))
        }.getOrElse {
            if (Settings.DEBUG.toBool()) it.printStackTrace()
            val customDataCopy = CraftItemStack.asNMSCopy(itemStack).a().a(DataComponents.b)?.d() ?: return
            val iaData = customDataCopy.m("itemsadder").getOrNull() as? NBTTagCompound ?: return
            val iaNamespace = iaData.i("namespace").getOrNull() ?: return
            val iaId = iaData.i("id").getOrNull() ?: return
            // Renamed ids are keyed by namespace and id: namespace ns with id sword is looked up
            // as ns:sword, and unmapped ids are kept as they are.
            val itemId = NexoPlugin.instance().converter().itemsadderConverter.changedItemIds["$iaNamespace:$iaId"] ?: iaId

            itemStack.editMeta { it.persistentDataContainer.set(NexoItems.ITEM_ID, PersistentDataType.STRING, itemId) }
        }

        // Runs after either path has set the id.
        itemStack.editMeta { it.displayName(null) }
    }

    override fun convertOraxen(itemStack: ItemStack) {
        itemStack.editPersistentDataContainer { pdc ->
            (pdc as CraftPersistentDataContainer).apply {
                // Every occurrence of oraxen: in a key is replaced, so oraxen:id becomes nexo:id;
                // clearing before putAll drops the old keys.
                val tags = tagsCloned.entries.associate { (key, nbtBase) -> key.replace("oraxen:", "nexo:") to nbtBase }
                clear()
                putAll(tags)
            }
        }
    }

    override fun convertOraxen(entity: Entity) {
        // Only item displays are converted.
        if (entity !is ItemDisplay) return

        (entity.persistentDataContainer as CraftPersistentDataContainer).apply {
            val tags = tagsCloned.entries.associate { (key, nbtBase) -> key.replace("oraxen:", "nexo:") to nbtBase }
            clear()
            putAll(tags)
        }
    }
}
