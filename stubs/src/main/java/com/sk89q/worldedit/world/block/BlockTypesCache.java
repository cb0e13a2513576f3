// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): the block states by ordinal.
package com.sk89q.worldedit.world.block;

public class BlockTypesCache {
    public static final BlockState[] states = new BlockState[Character.MAX_VALUE + 1];
}
