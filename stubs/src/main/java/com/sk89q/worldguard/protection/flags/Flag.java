// Stand-in for the outside plug-in's API (WorldGuard): a region flag.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public abstract T getDefault();
}
