// Stand-in for the outside plug-in Vault, with a small in-memory economy in place of an economy plug-in:
// every player starts with no money, and /eco <player> <amount> sets a balance.
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        Bukkit.getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 2 || !args[1].matches("\\d+(\\.\\d+)?")) return false;
        OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
        balances.put(player.getUniqueId(), Double.parseDouble(args[1]));
        sender.sendMessage("Balance of " + player.getName() + ": " + getBalance(player));
        return true;
    }
}
