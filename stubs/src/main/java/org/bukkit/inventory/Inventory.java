// Stand-in for the host's API: slots holding items, e.g. a chest menu.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
