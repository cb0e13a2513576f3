// Stand-in for the host's API: what is known of a world.
package org.bukkit.generator;

import java.util.UUID;

import org.bukkit.World;

public interface WorldInfo {
    String getName();

    UUID getUID();

    World.Environment getEnvironment();

    int getMinHeight();

    int getMaxHeight();
}
