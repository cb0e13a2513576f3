// Stand-in for the host's API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    void setType(Material type);

    Block getRelative(int modX, int modY, int modZ);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();
}
