package net.jalrobex.chat.impl.utils.menus.item;

import org.bukkit.inventory.ItemStack;

/**
 * An item shown in a menu, with the data its click action reads (e.g. a colour id).
 */
public class AdvancedMenuItem {

    private final ItemStack item;
    private String data;
    private int[] slots = new int[0];

    public AdvancedMenuItem(ItemStack item) {
        this.item = item;
    }

    public AdvancedMenuItem setData(String data) {
        this.data = data;
        return this;
    }

    public AdvancedMenuItem setSlots(int... slots) {
        this.slots = slots;
        return this;
    }

    public ItemStack getItem() {
        return item;
    }

    public String getData() {
        return data;
    }
}
