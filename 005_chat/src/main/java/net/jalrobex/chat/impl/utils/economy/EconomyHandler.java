package net.jalrobex.chat.impl.utils.economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Finds economies by the name of the plug-in that provides them.
 */
public class EconomyHandler {

    /**
     * The enabled plug-in of that name when it is an AdvancedEconomy, otherwise null.
     */
    public AdvancedEconomy getEcon(String name) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin(name);
        return plugin instanceof AdvancedEconomy && plugin.isEnabled() ? (AdvancedEconomy) plugin : null;
    }
}
