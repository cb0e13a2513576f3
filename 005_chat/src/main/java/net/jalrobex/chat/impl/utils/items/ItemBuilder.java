/*
 * Chains edits on one ItemMeta copy taken at construction and writes it back onto the same
 * ItemStack only in toItemStack. Edits made after that call reach the item only when toItemStack
 * is called again.
 */
package net.jalrobex.chat.impl.utils.items;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Edits an item through one meta, which getItemMeta() hands out live; toItemStack() puts it back.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(ItemStack item) {
        this.item = item;
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setName(String name) {
        meta.setDisplayName(name);
        return this;
    }

    public ItemBuilder setLore(List<String> lore) {
        meta.setLore(lore);
        return this;
    }

    public ItemBuilder addLoreLines(List<String> lines) {
        // Copies the lore so appending never alters a list the meta handed out; when there is no
        // lore, the lines start a new list.
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.addAll(lines);
        meta.setLore(lore);
        return this;
    }

    public ItemBuilder setGlowing(boolean glowing) {
        meta.setEnchantmentGlintOverride(glowing);
        return this;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public ItemStack toItemStack() {
        item.setItemMeta(meta);
        // Returns the builder's own item, not a copy.
        return item;
    }
}
