// Stand-in for the host's API: a stack of items of one type, with its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;
    /**
     * Enchantments are kept in this separate map, whereas Bukkit stores an item's enchantments in
     * its meta.
     */
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy: changes show on the item only after setItemMeta. Air has none. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : StandInItemMeta.of(type);
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    /** Changes the meta in place (Paper). */
    public boolean editMeta(java.util.function.Consumer<? super ItemMeta> consumer) {
        ItemMeta meta = getItemMeta();
        if (meta == null) return false;
        consumer.accept(meta);
        return setItemMeta(meta);
    }

    public void editPersistentDataContainer(java.util.function.Consumer<org.bukkit.persistence.PersistentDataContainer> consumer) {
        editMeta(meta -> consumer.accept(meta.getPersistentDataContainer()));
    }

    /**
     * Always returns true, unlike Bukkit, which returns false when the meta does not suit the
     * item's type.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** Enchantments on the item itself (not stored ones). */
    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<>(enchantments);
    }

    /** Same type, meta and enchantments; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        // Meta is compared by its text here, not as Bukkit's item factory compares it.
        return other != null && other.type == type && enchantments.equals(other.enchantments)
            && String.valueOf(meta).equals(String.valueOf(other.meta));
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta)
            + (enchantments.isEmpty() ? "" : ", enchants=" + enchantments) + "}";
    }
}
