package com.nexomc.nexo.converter

import com.nexomc.nexo.configs.Settings
import org.bukkit.configuration.ConfigurationSection

/** What the converters of other item plug-ins' items know. */
class NexoConverter {
    val itemsadderConverter = ItemsAdderConverter()

    class ItemsAdderConverter {
        /** "namespace:id" of an ItemsAdder item to the id its item has here, where they differ. */
        val changedItemIds: Map<String, String>
            get() = (Settings.ITEMSADDER_CHANGED_ITEM_IDS.value as? ConfigurationSection)?.let { section ->
                section.getKeys(false).associateWith { section.getString(it)!! }
            } ?: emptyMap()
    }
}
