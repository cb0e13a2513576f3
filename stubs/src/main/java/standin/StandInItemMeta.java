// Stand-in server: the extra data of an item stack (leather armour also has a colour).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.LeatherArmorMeta;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Meta kept as plain fields; isUnbreakable always answers false and getDamage always 0, whatever
 * the item, where the server's meta reports the values set on it.
 */
public class StandInItemMeta implements Damageable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Boolean glint;
    private Multimap<Attribute, AttributeModifier> modifiers = ArrayListMultimap.create();
    protected Color color;
    private StandInDataContainer data = StandInDataContainer.create();
    // The custom data that is not the plug-ins' persistent data, kept as given (CraftBukkit's unhandled tags).
    private NBTTagCompound customTag = new NBTTagCompound();

    /**
     * Only material names starting with LEATHER_ get the colour meta, and every other material
     * gets the plain one, where the server picks a special meta for potions, heads, books and
     * more.
     */
    public static StandInItemMeta of(Material type) {
        return type.name().startsWith("LEATHER_") ? new Leather() : new StandInItemMeta();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(Arrays.asList(flags));
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override) {
        this.glint = override;
    }

    @Override
    public boolean hasAttributeModifiers() {
        return !modifiers.isEmpty();
    }

    /**
     * Gives an empty, changeable copy when no modifiers are set; the server's gives null then and
     * an unmodifiable map otherwise.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        return ArrayListMultimap.create(modifiers);
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    @Override
    public boolean isUnbreakable() {
        return false;
    }

    @Override
    public int getDamage() {
        return 0;
    }

    @Override
    public void displayName(net.kyori.adventure.text.Component name) {
        displayName = name == null ? null : net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer.legacySection().serialize(name);
    }

    @Override
    public org.bukkit.persistence.PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** The item's custom data component: the tags kept as given, and the persistent data under PublicBukkitValues. */
    public NBTTagCompound customData() {
        NBTTagCompound tag = customTag.copy();
        NBTTagCompound values = new NBTTagCompound();
        data.getTagsCloned().forEach(values::a);
        if (!values.tags().isEmpty()) tag.a("PublicBukkitValues", values);
        return tag;
    }

    public void customData(NBTTagCompound tag) {
        customTag = tag.copy();
        data.clear();
        data.putAll(customTag.p("PublicBukkitValues").tags());
        customTag.r("PublicBukkitValues");
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.modifiers = ArrayListMultimap.create(modifiers);
            copy.data = data.copy();
            copy.customTag = customTag.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (displayName != null) parts.add("name=" + displayName);
        if (lore != null) parts.add("lore=" + lore);
        if (customModelData != null) parts.add("custom-model-data=" + customModelData);
        if (!flags.isEmpty()) parts.add("flags=" + flags);
        if (Boolean.TRUE.equals(glint)) parts.add("glowing");
        if (color != null) parts.add("color=" + color);
        String custom = java.util.stream.Stream.of(data.toString(), customTag.toString()).filter(map -> !map.equals("{}"))
            .map(map -> map.substring(1, map.length() - 1)).collect(java.util.stream.Collectors.joining(", "));
        if (!custom.isEmpty()) parts.add("custom_data={" + custom + "}");
        return String.join(", ", parts);
    }

    static final class Leather extends StandInItemMeta implements LeatherArmorMeta {
        @Override
        public void setColor(Color color) {
            this.color = color;
        }
    }
}
