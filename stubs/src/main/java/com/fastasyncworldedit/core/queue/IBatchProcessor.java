// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): a processor of chunk batches.
package com.fastasyncworldedit.core.queue;

import com.fastasyncworldedit.core.extent.processor.ProcessorScope;
import com.sk89q.worldedit.extent.Extent;

public interface IBatchProcessor {
    IChunkSet processSet(IChunk chunk, IChunkGet get, IChunkSet set);

    /** Called once the chunk's batch is written, with the blocks as they were (get) and those it set. */
    default void postProcess(IChunk chunk, IChunkGet get, IChunkSet set) {
    }

    /** The extent that does this processor's work over the one given, for an extent that edits block by block. */
    Extent construct(Extent child);

    default ProcessorScope getScope() {
        return ProcessorScope.READING_SET_BLOCKS;
    }
}
