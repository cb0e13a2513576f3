/*
 * Handles the rtp command and its tab completion. A reload argument reloads the config for admins;
 * otherwise the target world is checked against allowed-worlds and the player is passed to
 * RandomTP.teleportPlayerRandomly. Every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package me.talvivik.randomtp.commands;

import java.util.ArrayList;
import java.util.List;

import me.talvivik.randomtp.RandomTP;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class RandomTPCommand implements CommandExecutor, TabCompleter {
    private final RandomTP plugin;

    public RandomTPCommand(RandomTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before any world lookup, so a world named reload cannot be chosen through this
        // command; reloading needs randomtp.admin.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("randomtp.admin")) {
                sender.sendMessage(RandomTP.prefix + ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.admin.no-permission")));
                return true;
            }
            plugin.reloadConfig();
            sender.sendMessage(RandomTP.prefix + ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.admin.config-reloaded")));
            return true;
        }
        // Only players can be teleported; other senders get no reply on this path.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;
        List<String> allowed = plugin.getConfig().getStringList("allowed-worlds");
        World targetWorld;
        // Exactly one argument names a target world; no arguments, or more than one, use the
        // sender's current world and ignore the extra words.
        if (args.length == 1) {
            targetWorld = Bukkit.getWorld(args[0]);
            // The world name must match an allowed-worlds entry exactly, case included. The
            // message key depends on whether the world exists, and %world% shows the name as
            // typed.
            if (targetWorld == null || !allowed.contains(targetWorld.getName())) {
                RandomTP.sendMessageWithTitle(plugin, sender, 
                    plugin.getConfig().getString(targetWorld == null ? 
                        "messages.world-not-exist" : "messages.world-not-allowed")
                            .replace("%world%", args[0]), 
                RandomTP.titlePrefix);
                return true;
            }
        } else {
            // The current world passes through the same allowed-worlds check, so a player in an
            // unlisted world is refused without any argument.
            targetWorld = player.getWorld();
            if (!allowed.contains(targetWorld.getName())) {
                RandomTP.sendMessageWithTitle(plugin, sender, 
                plugin.getConfig().getString("messages.world-not-allowed")
                    .replace("%world%", targetWorld.getName()), 
                RandomTP.titlePrefix);
                return true;
            }
        }
        plugin.teleportPlayerRandomly(player, targetWorld);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // Suggestions are given only for the first argument; an empty typed prefix matches every
        // candidate.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            if ("reload".startsWith(input) && sender.hasPermission("randomtp.admin")) {
                suggestions.add("reload");
            }
            // Only loaded worlds that also appear in allowed-worlds are offered, matched on a
            // lower-cased prefix, so typing WO still suggests an allowed world named World.
            Bukkit.getWorlds().stream()
                .map(WorldInfo::getName)
                .filter(plugin.getConfig().getStringList("allowed-worlds")::contains)
                .filter(w -> w.toLowerCase().startsWith(input))
                .forEach(suggestions::add);
        }
        return suggestions;
    }
}
