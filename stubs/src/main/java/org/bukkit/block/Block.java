// Stand-in for the host's API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    boolean isEmpty();

    void setType(Material type);

    Block getRelative(int modX, int modY, int modZ);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    Block getRelative(BlockFace face);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    BlockState getState();
}
