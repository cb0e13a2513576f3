/*
 * Turns a WorldEdit block state that is about to be written at a location into a Nexo custom block
 * placement. The state's type is checked with CustomBlocksFactory, the state is adapted to Bukkit
 * block data and matched to a mechanic, and that mechanic's item ID is placed.
 */
package com.nexomc.nexo.compatibilities.worldedit

import com.nexomc.nexo.api.NexoBlocks
import com.nexomc.nexo.mechanics.custom_block.CustomBlockMechanic
import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldedit.world.block.BlockStateHolder
import org.bukkit.Location

object CustomBlocksWorldEditUtils {

    fun processBlock(location: Location, stateToSet: BlockStateHolder<*>) {
        if (CustomBlocksFactory.isCustomBlockType(stateToSet.blockType)) {
            // A state whose type passes the check but matches no mechanic is skipped, and nothing
            // is placed.
            val customBlock = getCustomBlockByBlockState(stateToSet) ?: return
            NexoBlocks.place(customBlock.itemID, location)
        }
    }

    private fun getCustomBlockByBlockState(blockState: BlockStateHolder<*>): CustomBlockMechanic? {
        // toImmutableState gives a fixed state that BukkitAdapter can turn into Bukkit block data
        // for the NexoBlocks lookup.
        return NexoBlocks.customBlockMechanic(BukkitAdapter.adapt(blockState.toImmutableState()))
    }
}
