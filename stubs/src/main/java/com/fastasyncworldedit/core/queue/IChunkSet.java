// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): the blocks a batch sets in a chunk, by 16-high section:
// 4096 state ordinals each, y then z then x, 0 where it sets none.
package com.fastasyncworldedit.core.queue;

public interface IChunkSet {
    boolean hasSection(int layer);

    char[] loadIfPresent(int layer);
}
