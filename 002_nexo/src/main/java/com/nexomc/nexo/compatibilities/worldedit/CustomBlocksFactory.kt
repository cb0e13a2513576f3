package com.nexomc.nexo.compatibilities.worldedit

import com.nexomc.nexo.api.NexoBlocks
import com.sk89q.worldedit.world.block.BlockType

object CustomBlocksFactory {
    /** Whether a custom block is a state of this base block type. */
    fun isCustomBlockType(type: BlockType): Boolean =
        NexoBlocks.customBlockMechanics().any { it.blockData.asString.substringBefore('[') == type.id }
}
