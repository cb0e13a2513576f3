// Stand-in for the host's API (CraftBukkit 1.21.4): conversion of item stacks to NMS ones.
package org.bukkit.craftbukkit.v1_21_R3.inventory;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends ItemStack {
    public net.minecraft.world.item.ItemStack handle;

    private CraftItemStack(Material type, net.minecraft.world.item.ItemStack handle) {
        super(type);
        this.handle = handle;
    }

    /** An NMS copy: the item's id and count. */
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.world.item.ItemStack("minecraft:" + item.getType().name().toLowerCase(Locale.ROOT), item.getAmount());
    }
}
