package com.nexomc.nexo.converter

import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.nms.IPluginConverter
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.world.EntitiesLoadEvent

/**
 * What the converters of other item plug-ins' items know; the items of a joining player and the item displays that
 * load are converted where the settings switch it on.
 */
class NexoConverter(private val pluginConverter: IPluginConverter) : Listener {
    val itemsadderConverter = ItemsAdderConverter()

    class ItemsAdderConverter {
        /** "namespace:id" of an ItemsAdder item to the id its item has here, where they differ. */
        val changedItemIds: Map<String, String>
            get() = (Settings.ITEMSADDER_CHANGED_ITEM_IDS.value as? ConfigurationSection)?.let { section ->
                section.getKeys(false).associateWith { section.getString(it)!! }
            } ?: emptyMap()
    }

    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        for (item in event.player.inventory.contents.filterNotNull()) {
            if (Settings.ITEMSADDER_CONVERT_ITEMS.toBool()) pluginConverter.convertItemsAdder(item)
            if (Settings.ORAXEN_CONVERT_ITEMS.toBool()) pluginConverter.convertOraxen(item)
        }
    }

    @EventHandler
    fun onEntitiesLoad(event: EntitiesLoadEvent) {
        if (Settings.ORAXEN_CONVERT_FURNITURE.toBool()) event.entities.forEach(pluginConverter::convertOraxen)
    }
}
