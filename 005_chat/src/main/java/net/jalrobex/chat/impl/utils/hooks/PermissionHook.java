package net.jalrobex.chat.impl.utils.hooks;

import org.bukkit.entity.Player;

/**
 * A permission plug-in that can grant a player a permission for good.
 */
public interface PermissionHook {
    void addPerm(Player player, String permission);
}
