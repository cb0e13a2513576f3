// Stand-in for the host's API: block data with a level (e.g. a light block's light level).
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();

    void setLevel(int level);
}
