// Stand-in for the outside plug-in's API (WorldGuard): a player as the region queries see them.
package com.sk89q.worldguard;

public abstract class LocalPlayer {
    public abstract String getName();
}
