package com.nexomc.nexo.compatibilities.worldedit

import com.sk89q.worldedit.extent.AbstractDelegateExtent
import com.sk89q.worldedit.extent.Extent
import com.sk89q.worldedit.math.BlockVector3
import com.sk89q.worldedit.world.block.BlockStateHolder
import org.bukkit.Location
import org.bukkit.World

/** Hands each block on to the extent below, then makes it the custom block whose state it is. */
class NexoWorldEditExtent(extent: Extent, private val world: World) : AbstractDelegateExtent(extent) {
    override fun <T : BlockStateHolder<T>> setBlock(position: BlockVector3, block: T): Boolean {
        val set = super.setBlock(position, block)
        if (set) CustomBlocksWorldEditUtils.processBlock(Location(world, position.x.toDouble(), position.y.toDouble(), position.z.toDouble()), block)
        return set
    }
}
