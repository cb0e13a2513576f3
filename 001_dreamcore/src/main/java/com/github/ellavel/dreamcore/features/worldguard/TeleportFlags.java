package com.github.ellavel.dreamcore.features.worldguard;

import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

/**
 * Region flag random-tp: players may use the random teleport commands (see WorldGuardFlagsModule).
 */
public class TeleportFlags {

    public static WorldGuardHook flag;
}
