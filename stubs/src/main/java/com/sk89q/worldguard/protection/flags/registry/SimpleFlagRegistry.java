// Stand-in for the outside plug-in's API (WorldGuard): the flag registry, names ignoring case.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldguard.protection.flags.Flag;

public class SimpleFlagRegistry implements FlagRegistry {
    private final Map<String, Flag<?>> flags = new ConcurrentHashMap<>();

    @Override
    public void register(Flag<?> flag) throws FlagConflictException {
        // Registration never closes here; WorldGuard refuses new flags once it has loaded.
        if (flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    @Override
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }
}
