package net.jalrobex.chat.impl.commons.effects.actions.utils;

import org.bukkit.inventory.ItemStack;

/**
 * An item held by an entity, with where it is held.
 */
public class StackItem {

    private final ItemStack item;
    private final RollItemType rollItemType;

    public StackItem(ItemStack item, RollItemType rollItemType) {
        this.item = item;
        this.rollItemType = rollItemType;
    }

    public ItemStack getItem() {
        return item;
    }

    public RollItemType getRollItemType() {
        return rollItemType;
    }
}
