// Stand-in for the outside plug-in's API (WorldGuard): the plug-in, with /rg flag __global__ <flag> [allow|deny].
package com.sk89q.worldguard.bukkit;

import java.util.Locale;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;
    private final WorldGuard core = new WorldGuard();

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    public WorldGuard getCore() {
        return core;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer() {
            @Override
            public String getName() {
                return player.getName();
            }
        };
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the __global__ region and allow-or-deny flags are taken, where WorldGuard's command
        // takes any region and flag type.
        if (args.length < 3 || !args[0].equalsIgnoreCase("flag") || !args[1].equalsIgnoreCase("__global__")) return false;
        Flag<?> flag = core.getFlagRegistry().get(args[2]);
        if (!(flag instanceof StateFlag state)) {
            sender.sendMessage("Unknown flag: " + args[2]);
            return true;
        }
        // Other values throw, where WorldGuard replies with an error.
        StateFlag.State value = args.length > 3 ? StateFlag.State.valueOf(args[3].toUpperCase(Locale.ROOT)) : null;
        core.getPlatform().getRegionContainer().setGlobalFlag(state, value);
        sender.sendMessage("Region flag " + flag.getName() + " set on region '__global__' to '" + (value == null ? "(none)" : value.name().toLowerCase(Locale.ROOT)) + "'.");
        return true;
    }
}
