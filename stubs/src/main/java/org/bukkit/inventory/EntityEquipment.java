// Stand-in for the host's API: what an entity holds and wears.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();
}
