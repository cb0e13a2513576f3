// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): an extent handing on to the one below.
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockStateHolder;

public class AbstractDelegateExtent implements Extent {
    private final Extent extent;

    public AbstractDelegateExtent(Extent extent) {
        this.extent = extent;
    }

    public Extent getExtent() {
        return extent;
    }

    @Override
    public <B extends BlockStateHolder<B>> boolean setBlock(BlockVector3 position, B block) {
        return extent.setBlock(position, block);
    }
}
