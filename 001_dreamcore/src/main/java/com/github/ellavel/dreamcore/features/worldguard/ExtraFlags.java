package com.github.ellavel.dreamcore.features.worldguard;

import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

/**
 * Region flag godmode: players take no damage (see WorldGuardFlagsModule).
 */
public class ExtraFlags {

    public static WorldGuardHook flag;
}
