package com.github.ellavel.dreamcore.features.worldguard;

import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

/**
 * Region flag fly: players may fly (see WorldGuardFlagsModule).
 */
public class FlyFlags {

    public static WorldGuardHook flag;
}
