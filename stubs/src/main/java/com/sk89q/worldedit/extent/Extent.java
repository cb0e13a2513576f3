// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): what an edit writes blocks through.
package com.sk89q.worldedit.extent;

import com.fastasyncworldedit.core.queue.IBatchProcessor;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockStateHolder;

public interface Extent {
    <B extends BlockStateHolder<B>> boolean setBlock(BlockVector3 position, B block);

    /** FastAsyncWorldEdit's: an extent that edits in chunk batches keeps the processor; any other is wrapped by it. */
    default Extent addPostProcessor(IBatchProcessor processor) {
        return processor.construct(this);
    }
}
