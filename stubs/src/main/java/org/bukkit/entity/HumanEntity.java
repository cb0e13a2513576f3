// Stand-in for the host's API: a human-shaped entity.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    org.bukkit.GameMode getGameMode();

    void openInventory(Inventory inventory);

    void closeInventory();
}
