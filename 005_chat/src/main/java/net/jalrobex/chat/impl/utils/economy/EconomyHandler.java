package net.jalrobex.chat.impl.utils.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Finds economies by the name of the plug-in that provides them: "Vault" gives the economy
 * registered with Vault.
 */
public class EconomyHandler {

    /**
     * The economy of the enabled plug-in of that name, otherwise null.
     */
    public AdvancedEconomy getEcon(String name) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin(name);
        if (plugin == null || !plugin.isEnabled()) return null;
        RegisteredServiceProvider<Economy> vault = name.equals("Vault") ? Bukkit.getServicesManager().getRegistration(Economy.class) : null;
        return vault == null ? null : vault.getProvider()::getBalance;
    }
}
