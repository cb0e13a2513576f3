// Stand-in for the host's API: a 16x16 column of a world.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    boolean isLoaded();

    boolean load();
}
