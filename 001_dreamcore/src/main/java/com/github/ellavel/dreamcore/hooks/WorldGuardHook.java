package com.github.ellavel.dreamcore.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A WorldGuard state flag. It is registered when WorldGuard is loaded, which must happen while
 * plugins load; without WorldGuard every query answers the default state.
 */
public class WorldGuardHook {

    private final String name;
    private final boolean defaultState;
    // The registered StateFlag, typed Object so that this class loads without WorldGuard.
    private Object flag;

    public WorldGuardHook(String name, boolean defaultState) {
        this.name = name;
        this.defaultState = defaultState;
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null)
            this.flag = Access.register(name, defaultState);
    }

    public WorldGuardHook(String name) {
        this(name, true);
    }

    /**
     * Whether the flag allows the player at the location.
     */
    public boolean test(Player player, Location location) {
        return flag == null ? defaultState : Access.test(player, location, flag);
    }

    // Only touched when WorldGuard is loaded.
    private static final class Access {

        static Object register(String name, boolean defaultState) {
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
            try {
                StateFlag flag = new StateFlag(name, defaultState);
                registry.register(flag);
                return flag;
            } catch (FlagConflictException e) {
                // Another plugin registered the name first; share its flag if it is a state flag.
                Flag<?> existing = registry.get(name);
                if (existing instanceof StateFlag)
                    return existing;
                Bukkit.getLogger().warning("WorldGuard flag " + name + " is taken by another plugin");
                return null;
            }
        }

        static boolean test(Player player, Location location, Object flag) {
            return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                    .testState(BukkitAdapter.adapt(location), WorldGuardPlugin.inst().wrapPlayer(player), (StateFlag) flag);
        }
    }
}
