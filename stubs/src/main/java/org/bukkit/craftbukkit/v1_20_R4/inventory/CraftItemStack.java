// Stand-in for the host's API (CraftBukkit 1.20.6): a Bukkit stack backed by an NMS one (the stand-in's CraftItemStack).
package org.bukkit.craftbukkit.v1_20_R4.inventory;

import standin.StandInCraftItemStack;

public final class CraftItemStack extends StandInCraftItemStack {
    private CraftItemStack(net.minecraft.world.item.ItemStack handle) {
        super(handle);
    }

    public static CraftItemStack asCraftMirror(net.minecraft.world.item.ItemStack handle) {
        return new CraftItemStack(handle);
    }
}
