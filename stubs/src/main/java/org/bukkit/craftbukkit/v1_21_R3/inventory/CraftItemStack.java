// Stand-in for the host's API (CraftBukkit 1.21.4): conversion of item stacks to NMS ones, and a Bukkit stack backed
// by an NMS one (a mirror: its meta is the NMS stack's).
package org.bukkit.craftbukkit.v1_21_R3.inventory;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack extends ItemStack {
    public net.minecraft.world.item.ItemStack handle;

    private CraftItemStack(net.minecraft.world.item.ItemStack handle) {
        super(handle.material());
        this.handle = handle;
    }

    /** An NMS copy: the item's id, count and custom data. */
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.world.item.ItemStack(item instanceof CraftItemStack craft ? craft.handle.getBukkitStack() : item);
    }

    public static CraftItemStack asCraftMirror(net.minecraft.world.item.ItemStack handle) {
        return new CraftItemStack(handle);
    }

    @Override
    public int getAmount() {
        return handle.count();
    }

    @Override
    public void setAmount(int amount) {
        handle.count(amount);
    }

    @Override
    public boolean hasItemMeta() {
        return handle.getBukkitStack().hasItemMeta();
    }

    @Override
    public ItemMeta getItemMeta() {
        return getType().isAir() ? null : handle.meta();
    }

    @Override
    public boolean setItemMeta(ItemMeta meta) {
        handle.meta(meta);
        return true;
    }

    @Override
    public String toString() {
        return handle.getBukkitStack().toString();
    }
}
