// Stand-in for the host's API: an anvil works out the item it would make.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

/**
 * Extends Event directly here rather than an inventory event as in Bukkit, so it has no view.
 */
public class PrepareAnvilEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final AnvilInventory inventory;
    private ItemStack result;

    public PrepareAnvilEvent(AnvilInventory inventory, ItemStack result) {
        this.inventory = inventory;
        this.result = result;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
