package net.jalrobex.chat.impl.utils.economy;

import org.bukkit.OfflinePlayer;

/**
 * A balance source that scripts (variables/money.yml) read through getEconomy(name).
 */
public interface AdvancedEconomy {
    double getBalance(OfflinePlayer player);
}
