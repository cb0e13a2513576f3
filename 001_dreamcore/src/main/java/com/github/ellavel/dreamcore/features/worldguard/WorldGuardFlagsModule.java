/*
 * Enforces the region flags kept in the static fields of FlyFlags, ExtraFlags and TeleportFlags
 * and in customBlockBreakFlags, all set from outside this class. Each handler tests the player's
 * location, or the broken block's, and on refusal cancels the event and sends the denied message.
 * Godmode works the other way round: a passing test cancels the damage, with no message.
 */
package com.github.ellavel.dreamcore.features.worldguard;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.jetbrains.annotations.NotNull;

/**
 * What the region flags guard: fly (flying), godmode (no damage when allowed), random-tp (the
 * commands listed under random_tp_commands) and break-custom-N (breaking the blocks listed under
 * break_custom_N).
 */
public class WorldGuardFlagsModule extends DreamModule {

    /**
     * Index i holds the flag for the config list break_custom_(i+1), so the first flag guards
     * break_custom_1.
     */
    public static List<WorldGuardHook> customBlockBreakFlags;

    @ConfigValue("denied")
    private Message denied;

    public WorldGuardFlagsModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        // Only taking off is checked. Landing is never blocked, and when no fly flag is set,
        // flight is left alone.
        if (e.isFlying() && FlyFlags.flag != null && !FlyFlags.flag.test(e.getPlayer(), e.getPlayer().getLocation()))
            deny(e, e.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        // Here a passing test means protection, so the damage is cancelled without the denied
        // message.
        if (e.getEntity() instanceof Player p && ExtraFlags.flag != null && ExtraFlags.flag.test(p, p.getLocation()))
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        String label = e.getMessage().substring(1).split(" ")[0].toLowerCase();
        if (getStringList("random_tp_commands").contains(label) && !TeleportFlags.flag.test(e.getPlayer(), e.getPlayer().getLocation()))
            deny(e, e.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        // Every matching list is checked, so a block on several lists is denied if any one of
        // their flags refuses. Blocks are compared by lowercase material name, such as oak_log.
        for (int i = 0; i < customBlockBreakFlags.size(); i++)
            if (getStringList("break_custom_" + (i + 1)).contains(e.getBlock().getType().name().toLowerCase())
                    && !customBlockBreakFlags.get(i).test(e.getPlayer(), e.getBlock().getLocation()))
                deny(e, e.getPlayer());
    }

    private void deny(Cancellable e, Player p) {
        e.setCancelled(true);
        if (denied != null)
            denied.sendMessage(p);
    }
}
