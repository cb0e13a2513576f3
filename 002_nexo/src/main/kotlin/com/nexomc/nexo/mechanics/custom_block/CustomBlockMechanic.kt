package com.nexomc.nexo.mechanics.custom_block

import org.bukkit.Bukkit
import org.bukkit.block.data.BlockData
import org.bukkit.configuration.ConfigurationSection

/** A custom block: the state of its base block that stands for it in the world. */
class CustomBlockMechanic(val itemID: String, val blockData: BlockData) {
    companion object {
        /** The custom blocks of items.yml, by id: each item with a custom_block section naming its block state. */
        fun load(items: ConfigurationSection): Map<String, CustomBlockMechanic> = items.getKeys(false).mapNotNull { id ->
            items.getString("$id.custom_block.block_state")?.let { id to CustomBlockMechanic(id, Bukkit.createBlockData(it)) }
        }.toMap()
    }
}
