// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): a chunk of a batch, by its coordinates.
package com.fastasyncworldedit.core.queue;

public interface IChunk {
    int getX();

    int getZ();
}
