// Stand-in for the host's API: an event about an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryEvent extends Event {
    private final Inventory inventory;

    public InventoryEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    /** The top inventory of the view (e.g. the menu). */
    public Inventory getInventory() {
        return inventory;
    }
}
