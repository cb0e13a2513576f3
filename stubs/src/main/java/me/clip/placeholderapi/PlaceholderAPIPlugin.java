// Stand-in for the outside plug-in's API (PlaceholderAPI): the plug-in, holding the expansions, with /papi parse <player> <text>.
package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    private static PlaceholderAPIPlugin instance;
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    public PlaceholderAPIPlugin() {
        instance = this;
    }

    public static PlaceholderAPIPlugin getInstance() {
        return instance;
    }

    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("parse")) return false;
        // Only an online player with exactly this name is found here, while PlaceholderAPI's own
        // parse command also accepts me for the sender.
        OfflinePlayer player = Bukkit.getPlayerExact(args[1]);
        if (player == null) {
            sender.sendMessage("Unknown player: " + args[1]);
            return true;
        }
        sender.sendMessage(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
        return true;
    }
}
