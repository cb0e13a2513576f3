// Stand-in for the host's API: slots holding item stacks (a player's inventory, a chest menu).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    /** Returns what did not fit, by the index of the argument. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Returns what could not be removed, by the index of the argument. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** The slots' stacks themselves (null where empty). */
    ItemStack[] getContents();

    InventoryHolder getHolder();
}
