// Stand-in for the host's API (NMS, Spigot names): an item stack: its item, count and data components; what the
// stand-in keeps no component for (name, lore, ...) stays as the Bukkit meta has it.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.item.component.CustomData;
import standin.StandInItemMeta;

public final class ItemStack implements DataComponentMap {
    private final String item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private ItemMeta rest;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The stack of a Bukkit one (as CraftBukkit copies it): its custom data becomes the component. */
    public ItemStack(org.bukkit.inventory.ItemStack stack) {
        this("minecraft:" + stack.getType().name().toLowerCase(Locale.ROOT), stack.getAmount());
        if (stack.hasItemMeta()) meta(stack.getItemMeta());
    }

    /** The value of a component, or null. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T a(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> void b(DataComponentType<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public DataComponentMap a() {
        return this;
    }

    /** 1.20.4: the item's tag (the stand-in keeps it as the custom data), a new one if it has none. */
    public NBTTagCompound w() {
        CustomData data = a(DataComponents.b);
        return data == null ? new NBTTagCompound() : data.d();
    }

    /** 1.20.4: sets the item's tag. */
    public void c(NBTTagCompound tag) {
        b(DataComponents.b, tag.tags().isEmpty() ? null : CustomData.a(tag));
    }

    /** The item: a block's places it. */
    public Item d() {
        Material material = material();
        return material.isBlock() && !material.isAir() ? new ItemBlock(material) : new Item();
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int count() {
        return count;
    }

    public void count(int count) {
        this.count = count;
    }

    public Material material() {
        return Material.matchMaterial(item);
    }

    /** The Bukkit meta of the stack: the kept meta with the custom data component. */
    public ItemMeta meta() {
        StandInItemMeta meta = rest == null ? StandInItemMeta.of(material()) : (StandInItemMeta) rest.clone();
        CustomData data = a(DataComponents.b);
        meta.customData(data == null ? new NBTTagCompound() : data.d());
        return meta;
    }

    public void meta(ItemMeta meta) {
        rest = meta.clone();
        NBTTagCompound data = ((StandInItemMeta) meta).customData();
        b(DataComponents.b, data.tags().isEmpty() ? null : CustomData.a(data));
    }

    /** A Bukkit copy of the stack (Paper's is a mirror); air once it is used up. */
    public org.bukkit.inventory.ItemStack getBukkitStack() {
        if (count <= 0) return new org.bukkit.inventory.ItemStack(Material.AIR);
        org.bukkit.inventory.ItemStack stack = new org.bukkit.inventory.ItemStack(material(), count);
        if (rest != null || !components.isEmpty()) stack.setItemMeta(meta());
        return stack;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
