// Stand-in for the outside plug-in's API (Vault): an economy, found through the services manager.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
}
