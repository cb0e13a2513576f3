/*
 * Runs as a FastAsyncWorldEdit batch processor for one world. Once a chunk edit is applied, it
 * compares each written block state with the state read before, and hands every changed block to
 * CustomBlocksWorldEditUtils. processSet returns null, and all the work is done in postProcess.
 * construct wraps a child extent in NexoWorldEditExtent for the same world.
 */
package com.nexomc.nexo.compatibilities.worldedit

import com.fastasyncworldedit.core.extent.processor.ProcessorScope
import com.fastasyncworldedit.core.queue.IBatchProcessor
import com.fastasyncworldedit.core.queue.IChunk
import com.fastasyncworldedit.core.queue.IChunkGet
import com.fastasyncworldedit.core.queue.IChunkSet
import com.sk89q.worldedit.extent.Extent
import com.sk89q.worldedit.world.block.BlockTypesCache
import org.bukkit.Location
import org.bukkit.World

class NexoCustomBlocksProcessor(val world: World) : IBatchProcessor {

    override fun processSet(chunk: IChunk?, get: IChunkGet?, set: IChunkSet?): IChunkSet? = null

    override fun postProcess(chunk: IChunk, get: IChunkGet, set: IChunkSet) {
        // Shifting chunk coordinates left by 4 gives the chunk's first block coordinate, so chunk
        // x 3 gives bx 48.
        val (bx, bz) = (chunk.x shl 4) to (chunk.z shl 4)
        for (layer in get.minSectionPosition..get.maxSectionPosition) {
            if (!set.hasSection(layer)) continue
            // The !! expects both get and set to hold block arrays for any section that set
            // reports.
            val (blocksSet, blocksGet) = set.loadIfPresent(layer)!! to get.loadIfPresent(layer)!!
            val by = layer shl 4
            var index = 0
            // Loops run y, then z, then x, so index equals y*256 + z*16 + x; y=1, z=2, x=3 gives
            // 291.
            repeat(16) { y ->
                val yy = y + by
                repeat(16) { z ->
                    val zz = z + bz
                    repeat(16) { x ->
                        val rawStateSet = blocksSet.get(index).code
                        // Code 0 means this edit wrote nothing here. The index is still advanced
                        // because return@repeat skips the increment at the bottom.
                        if (rawStateSet == 0) { ++index; return@repeat } // Not set
                        val rawStateGet = blocksGet.get(index).code
                        if (rawStateSet == rawStateGet) { ++index; return@repeat } // Not changed
                        val xx = bx + x
                        val (stateSet, stateGet) = BlockTypesCache.states[rawStateSet] to BlockTypesCache.states[rawStateGet]
                        CustomBlocksWorldEditUtils.processBlock(
                            Location(world, xx.toDouble(), yy.toDouble(), zz.toDouble()),
                            stateSet
                        )
                        // This advances the index for handled blocks so it stays in step with x, y
                        // and z.
                        ++index
                    }
                }
            }
        }
    }

    override fun construct(child: Extent): Extent = NexoWorldEditExtent(child, world)

    override fun getScope(): ProcessorScope = ProcessorScope.READING_SET_BLOCKS
}
