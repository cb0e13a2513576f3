package net.jalrobex.chat.impl.utils.menus;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.chat.impl.utils.items.ConfigItemCreator;
import net.jalrobex.chat.impl.utils.menus.item.AdvancedMenuItem;
import net.jalrobex.chat.impl.utils.menus.item.ClickAction;
import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.impl.utils.text.Replacer;
import net.jalrobex.chat.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A paged chest menu built from a menu file:
 * <pre>
 * title: "Menu"
 * size: 27
 * items:                 # the same on every page (see ConfigItemCreator)
 *   next: {material: ARROW, name: "&amp;aNext page", slot: 26, action: NEXT_PAGE}
 * </pre>
 * Subclasses add the items of a page before opening it, and the actions of their slots.
 */
public class AdvancedMenu implements InventoryHolder {

    private final Player player;
    private final FileConfiguration config;
    private final Replace replace;
    private final Map<Integer, ClickAction> actions = new HashMap<>();
    private final Map<Integer, AdvancedMenuItem> items = new HashMap<>();
    private String title;
    private int maxPages = 1;
    private int page = 0;
    private Inventory inventory;

    /**
     * @param replace fills placeholders of the title and the fixed items; may be null
     */
    public AdvancedMenu(Player player, FileConfiguration config, Replace replace) {
        this.player = player;
        this.config = config;
        this.replace = replace;
        this.title = config.getString("title", "Menu");
    }

    public void addAction(ClickAction action, int... slots) {
        for (int slot : slots) {
            actions.put(slot, action);
        }
    }

    public void addItem(AdvancedMenuItem item, int slot) {
        items.put(slot, item);
    }

    /**
     * Drops the items of the last page and puts back the fixed items of the file.
     */
    public void refreshItems() {
        items.clear();
        ConfigurationSection section = config.getConfigurationSection("items");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            int slot = section.getInt(key + ".slot");
            addItem(new AdvancedMenuItem(ConfigItemCreator.fromConfigSection(section, key, replace, Map.of("type", "material"))).setSlots(slot), slot);
            ClickAction action = AdvancedMenusHandler.getDefaultAction(section.getString(key + ".action", ""));
            if (action != null) addAction(action, slot);
        }
    }

    public void openInventory() {
        openInventory(0);
    }

    public void openInventory(Integer page) {
        this.page = page;
        String shown = replace == null ? title : replace.apply(new Replacer()).applyTo(title);
        inventory = Bukkit.createInventory(this, config.getInt("size", 27), Text.renderColorCodes(shown));
        items.forEach((slot, item) -> inventory.setItem(slot, item.getItem()));
        player.openInventory(inventory);
    }

    void click(Player clicker, int slot, ClickType type) {
        AdvancedMenuItem item = items.get(slot);
        ClickAction action = actions.get(slot);
        if (item != null && action != null) action.onClick(clicker, this, item, slot, type);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public int getPage() {
        return page;
    }
}
