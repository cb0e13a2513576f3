// Stand-in for the outside plug-in's API (ViaVersion): the plug-in; clients use the server's own protocol until /viaversion <player> <protocol> sets another.
package com.viaversion.viaversion;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.viaversion.viaversion.api.ViaAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ViaVersionPlugin extends JavaPlugin implements ViaAPI<Player> {
    // The stand-in server's own version, 1.21.4.
    private static final int SERVER_PROTOCOL = 769;
    private final Map<UUID, Integer> versions = new ConcurrentHashMap<>();

    @Override
    public int getPlayerVersion(UUID player) {
        return Bukkit.getPlayer(player) == null ? -1 : versions.getOrDefault(player, SERVER_PROTOCOL);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = args.length == 2 ? Bukkit.getPlayerExact(args[0]) : null;
        if (player == null) return false;
        versions.put(player.getUniqueId(), Integer.parseInt(args[1]));
        sender.sendMessage(player.getName() + " now uses protocol " + args[1]);
        return true;
    }
}
