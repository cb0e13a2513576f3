/*
 * Sets up the plugin on enable and decides at login who may join. onEnable writes the default
 * config if none exists, then wires up the /motd command, this class as an event listener and the
 * ping packet listener, all of which read this plugin's config. onPlayerLogin applies maintenance
 * mode first, then the player limit from the same maxplayer key that the ping listener reports.
 */
package me.talvivik.motd;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.List;

import me.talvivik.motd.commands.MOTDCommand;
import me.talvivik.motd.listener.MOTDPacketListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        // Runs first so the config file is on disk before the command and the listeners read from
        // it.
        saveDefaultConfig();
        getCommand("motd").setExecutor(new MOTDCommand(this));
        getServer().getPluginManager().registerEvents(this, this);
        ProtocolLibrary.getProtocolManager().addPacketListener(new MOTDPacketListener(this));
        Bukkit.getConsoleSender().sendMessage("[MOTD] ProtocolLib" + ChatColor.GREEN + " hooked.");
        Bukkit.getConsoleSender().sendMessage("[MOTD] Plugin" + ChatColor.GREEN + " enabled.");
    }

@EventHandler
public void onPlayerLogin(PlayerLoginEvent event) {
    Player player = event.getPlayer();

    // The maintenance refusal returns, so a full server does not replace its message.
    if (getConfig().getBoolean("maintenance")) {
        // Team members and ops pass even during maintenance, and the return also skips the
        // player-limit check below.
        if (player.hasPermission("motd.team") || player.isOp()) {
            return;
        }

        List<String> maintenanceMessages = getConfig().getStringList("messages.maintenance.kick");
        // In each configured line, %prefix% is replaced by the colour-translated prefix and the
        // line itself is colour-translated. The lines are then joined with newlines into one kick
        // screen.
        String kickMessage = String.join("\n", maintenanceMessages.stream()
                .map(message -> ChatColor.translateAlternateColorCodes('&', message.replace("%prefix%", ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix")))))
                .toArray(String[]::new));

        event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        return;
    }

    // With maxplayer 20 and 20 players online, 20 >= 20 refuses anyone without bypass, team or op.
    // A maxplayer of 0 refuses all of them.
    if (Bukkit.getOnlinePlayers().size() >= getConfig().getInt("maxplayer")) {
        if (player.hasPermission("motd.bypass") || player.hasPermission("motd.team") || player.isOp()) {
            return;
        }

        List<String> fullServerMessages = getConfig().getStringList("messages.fullserver");
        String kickMessage = String.join("\n", fullServerMessages.stream()
                .map(message -> ChatColor.translateAlternateColorCodes('&', message.replace("%prefix%", ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix")))))
                .toArray(String[]::new));

        event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
    }
}
}
