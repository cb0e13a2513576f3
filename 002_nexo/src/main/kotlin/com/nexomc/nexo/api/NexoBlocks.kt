package com.nexomc.nexo.api

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.mechanics.custom_block.CustomBlockMechanic
import org.bukkit.Location
import org.bukkit.block.data.BlockData

object NexoBlocks {
    private val mechanics by lazy { CustomBlockMechanic.load(NexoPlugin.instance().items) }

    fun customBlockMechanics(): Collection<CustomBlockMechanic> = mechanics.values

    /** The custom block whose state this is, if any. */
    fun customBlockMechanic(blockData: BlockData): CustomBlockMechanic? =
        mechanics.values.firstOrNull { it.blockData.asString == blockData.asString }

    /** Places the custom block of that item: its block goes into that state. */
    fun place(itemID: String, location: Location) {
        location.block.blockData = (mechanics[itemID] ?: return).blockData
    }
}
