// Stand-in for the host's API: an anvil's inventory.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    String getRenameText();
}
