// Stand-in for the outside plug-in's API (WorldGuard): the core, with the flag registry and the platform.
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public final class WorldGuard {
    private final FlagRegistry flagRegistry = new SimpleFlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();

    /** The core of the loaded WorldGuard plug-in (one per server start). */
    public static WorldGuard getInstance() {
        return WorldGuardPlugin.inst().getCore();
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return () -> regionContainer;
    }
}
