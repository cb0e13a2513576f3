/*
 * Binds itself as the /hat executor in the constructor, which throws when the plugin declares no
 * hat command. On use it swaps the main-hand item with the helmet. The three messages are filled
 * from hat_set, no_item and denied on every config load.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;

/**
 * /hat puts the item in the player's hand on their head (the old helmet goes to the hand), where
 * the region flag allows.
 */
public class HatModule extends DreamModule implements CommandExecutor {

    @ConfigValue("hat_set")
    private Message hatSet;
    @ConfigValue("no_item")
    private Message noItem;
    @ConfigValue("denied")
    private Message denied;

    private final WorldGuardHook flag;

    public HatModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath, @NotNull WorldGuardHook flag) {
        super(plugin, name, configPath);
        this.flag = flag;
        Objects.requireNonNull(plugin.getCommand("hat")).setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] a) {
        // While the module is disabled, or for a non-player sender, the command returns true with
        // no reply, so no usage text is shown either.
        if (!isEnabled() || !(s instanceof Player p))
            return true;
        if (!flag.test(p, p.getLocation())) {
            denied.sendMessage(p);
            return true;
        }
        PlayerInventory inventory = p.getInventory();
        ItemStack hand = inventory.getItemInMainHand();
        // An empty main hand reads as AIR, so this check stops the swap before anything moves.
        if (hand.getType() == Material.AIR) {
            noItem.sendMessage(p);
            return true;
        }
        // The old helmet goes to the hand first and the hand item then goes on the head. An empty
        // head leaves the hand empty.
        inventory.setItemInMainHand(inventory.getHelmet());
        inventory.setHelmet(hand);
        hatSet.sendMessage(p);
        return true;
    }
}
