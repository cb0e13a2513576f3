// Stand-in for the host's API (CraftBukkit 1.20.4): a block of a world, with its NMS block state.
package org.bukkit.craftbukkit.v1_20_R3.block;

import net.minecraft.world.level.block.state.IBlockData;

import standin.StandInBlock;
import standin.StandInWorld;

public class CraftBlock extends StandInBlock {
    public CraftBlock(StandInWorld world, int x, int y, int z) {
        super(world, x, y, z);
    }

    public IBlockData getNMS() {
        return new IBlockData(getBlockData().getAsString());
    }
}
