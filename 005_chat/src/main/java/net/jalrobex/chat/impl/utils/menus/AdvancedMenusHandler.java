package net.jalrobex.chat.impl.utils.menus;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.chat.impl.utils.menus.item.ClickAction;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Routes clicks in open menus to their actions. Named actions (NEXT_PAGE, PREVIOUS_PAGE and those
 * the plug-in adds) can be given to menu items in the menu files with "action: NAME".
 */
public class AdvancedMenusHandler implements Listener {

    private static final Map<String, ClickAction> defaultActions = new HashMap<>();

    public AdvancedMenusHandler(JavaPlugin plugin) {
        defaultActions.put("NEXT_PAGE", (player, menu, item, slot, type) -> {
            if (menu.getPage() + 1 < menu.getMaxPages()) menu.openInventory(menu.getPage() + 1);
        });
        defaultActions.put("PREVIOUS_PAGE", (player, menu, item, slot, type) -> {
            if (menu.getPage() > 0) menu.openInventory(menu.getPage() - 1);
        });
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public Map<String, ClickAction> getDefaultActions() {
        return defaultActions;
    }

    static ClickAction getDefaultAction(String name) {
        return defaultActions.get(name);
    }

    /**
     * Items can't be taken out of a menu; a click on one of its items runs the item's action.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof AdvancedMenu menu)) return;
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= event.getInventory().getSize() || !(event.getWhoClicked() instanceof Player player)) return;
        menu.click(player, slot, event.getClick());
    }
}
