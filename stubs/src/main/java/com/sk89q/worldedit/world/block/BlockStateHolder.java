// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): a block state, or what holds one.
package com.sk89q.worldedit.world.block;

public interface BlockStateHolder<B extends BlockStateHolder<B>> {
    BlockType getBlockType();

    BlockState toImmutableState();

    /** The state as in commands, e.g. minecraft:note_block[instrument=banjo,note=5,powered=false]. */
    default String getAsString() {
        return toImmutableState().getAsString();
    }
}
