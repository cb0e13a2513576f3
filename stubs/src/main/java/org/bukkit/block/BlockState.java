// Stand-in for the host's API: a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;

public interface BlockState {
    Location getLocation();
}
