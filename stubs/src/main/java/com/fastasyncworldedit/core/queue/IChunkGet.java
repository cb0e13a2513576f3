// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): a chunk's blocks as they are, by 16-high section:
// 4096 state ordinals each, y then z then x.
package com.fastasyncworldedit.core.queue;

public interface IChunkGet {
    int getMinSectionPosition();

    int getMaxSectionPosition();

    char[] loadIfPresent(int layer);
}
