/*
 * Sends block and mob drops straight into the inventory of the player who caused them, provided
 * the player holds the permission and has the toggle on. Anything that does not fit is dropped at
 * the source location. Block breaks are handled one tick later by collecting freshly spawned item
 * entities around the block, while entity deaths take the event's drop list and then clear it. A
 * per-player flag store holds both the on/off toggle, which the inventorypickup command flips, and
 * a marker that the one-time hint has been shown.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamcore.storage.PlayerFlagStore;
import com.github.ellavel.dreamcore.features.PlayerFeature;
import com.github.ellavel.dreamcore.DreamCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

// Automatically add drops to the players inventory. If the inventory is full, drops on the ground
public class DropToInventoryFeature extends PlayerFeature {

    private static final String DROP_PERMISSION = "dreamcore.droptoinventory.use";
    private static final String DROP_HINT_KEY = "drop2InventoryHint";
    /**
     * Flag key read by isEnabled and flipped by the ToggleCommand registered below.
     */
    private static final String DROP_FLAG_KEY = "drop2Inventory";
    private static final String INVENTORY_PICKUP_COMMAND = "inventorypickup";

    @ConfigValue("full_inventory")
    private Message fullInventoryMessage;
    @ConfigValue("play_sound")
    private boolean playSound;
    @ConfigValue("bypass_players")
    private boolean bypassPlayers;

    public DropToInventoryFeature(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }

    @Override
    protected void registerCommand() {
        // Throws if the plugin does not declare the inventorypickup command.
        Objects.requireNonNull(plugin.getCommand(INVENTORY_PICKUP_COMMAND)).setExecutor(
                new PlayerFeature.ToggleCommand(this, DROP_PERMISSION, DROP_FLAG_KEY)
        );
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent e) {
        // HIGHEST priority runs after most other handlers, so breaks they cancelled are skipped
        // here.
        if (e.isCancelled() || !canDropToInventory(e.getPlayer())) return;
        // When the break drops nothing, no pickup task is scheduled.
        if (!e.isDropItems()) return;

        pickUpNearbyDrops(e.getPlayer(), e.getBlock().getLocation());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent e) {
        if (e.getDrops().isEmpty()) return;

        // Only deaths with a killing player count, and a player dying by their own hand is
        // skipped.
        if (e.getEntity().getKiller() == null) return;
        if (e.getEntity().equals(e.getEntity().getKiller())) return;

        if (!canDropToInventory(e.getEntity().getKiller())) return;

        // With bypassPlayers on, a killed player's drops stay in the event and fall normally.
        if (bypassPlayers && e.getEntityType().equals(EntityType.PLAYER)) return;

        giveOrDrop(e.getDrops(), e.getEntity().getKiller(), e.getEntity().getLocation());
        // Cleared after giving so the server does not spawn the same items again; leftovers were
        // already dropped by giveOrDrop.
        e.getDrops().clear();
    }

    private void giveOrDrop(@NotNull Collection<ItemStack> items, @NotNull Player p, @NotNull Location loc) {
        sendDropHint(p);

        // addItem returns the stacks that did not fit, keyed by argument index; 10 items with room
        // for 6 leaves a map holding the other 4.
        var leftover = p.getInventory().addItem(items.toArray(new ItemStack[0]));
        if (!leftover.isEmpty()) {

            if (fullInventoryMessage != null)
                fullInventoryMessage.sendActionbar(p);

            for (ItemStack item : leftover.values())
                loc.getWorld().dropItem(loc, item);

            // The sound plays only in this overflow branch, at volume 0.4 and pitch 1.6.
            if (playSound)
                p.playSound(p, Sound.ENTITY_ITEM_PICKUP, 0.4f, 1.6f);
        }
    }

    private void sendDropHint(Player p) {
        // Sent only while the hint flag is unset, then the flag is stored so it is not sent again;
        // firstTimeMessage comes from PlayerFeature.
        if (PlayerFlagStore.get(p, DROP_HINT_KEY) == null && firstTimeMessage != null) {
            firstTimeMessage.sendMessage(p);
            PlayerFlagStore.set(p, DROP_HINT_KEY, true);
        }
    }

    // Collects the items dropped by the broken block a tick later and gives them to the player
    private void pickUpNearbyDrops(Player p, Location loc) {
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    List<ItemStack> items = new ArrayList<>();
                    // Only item entities within one block on each axis and under 2 ticks old are
                    // taken, so older items lying nearby are left alone.
                    for (Entity e : loc.getWorld().getNearbyEntities(loc, 1, 1, 1))
                        if (e.getType().equals(EntityType.DROPPED_ITEM) && e.getTicksLived() < 2) {
                            items.add(((Item) e).getItemStack());
                            e.remove();
                        }

                    if (!items.isEmpty())
                        giveOrDrop(items, p, loc.add(0.5, 0, 0.5));
                },
                1);
    }

    private boolean canDropToInventory(Player p) {
        return p.hasPermission(DROP_PERMISSION) && isEnabled(p);
    }

    @Override
    public boolean isEnabled(OfflinePlayer p) {
        Boolean enabled = PlayerFlagStore.get(p, DROP_FLAG_KEY);
        // A player with no stored flag gets defaultValue from PlayerFeature.
        return enabled == null ? defaultValue : enabled;
    }
}
