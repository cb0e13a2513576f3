// Stand-in for the outside plug-in's API (WorldEdit, under WorldGuard): a position in a world.
package com.sk89q.worldedit.util;

public class Location {
    private final String world;
    private final double x;
    private final double y;
    private final double z;

    public Location(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return world + " " + x + " " + y + " " + z;
    }
}
