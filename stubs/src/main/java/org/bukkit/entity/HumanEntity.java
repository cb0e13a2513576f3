// Stand-in for the host's API: a human-shaped entity.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;

public interface HumanEntity extends LivingEntity {
    void openInventory(Inventory inventory);

    void closeInventory();
}
