package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A player about to die with a totem of undying anywhere in the inventory, not only in a hand, is
 * saved by it, where the region flag allows.
 */
public class AutoTotemModule extends DreamModule {

    private final WorldGuardHook flag;

    public AutoTotemModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath, @NotNull WorldGuardHook flag) {
        super(plugin, name, configPath);
        this.flag = flag;
    }

    // The server cancels the event when no hand holds a totem.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onResurrect(EntityResurrectEvent e) {
        if (!e.isCancelled() || !(e.getEntity() instanceof Player p) || !flag.test(p, p.getLocation()))
            return;
        // removeItem returns what it could not remove, so an empty result means a totem was used.
        if (p.getInventory().removeItem(new ItemStack(Material.TOTEM_OF_UNDYING)).isEmpty())
            e.setCancelled(false);
    }
}
