// Stand-in for the host's API: a player's inventory with hand and armour slots.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    void setItemInMainHand(ItemStack item);

    void setItem(EquipmentSlot slot, ItemStack item);

    ItemStack getHelmet();

    void setHelmet(ItemStack helmet);
}
