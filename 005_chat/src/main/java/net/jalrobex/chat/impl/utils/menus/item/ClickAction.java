package net.jalrobex.chat.impl.utils.menus.item;

import net.jalrobex.chat.impl.utils.menus.AdvancedMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

/**
 * What a click on a menu item does.
 */
@FunctionalInterface
public interface ClickAction {
    void onClick(Player player, AdvancedMenu menu, AdvancedMenuItem item, int slot, ClickType clickType);
}
