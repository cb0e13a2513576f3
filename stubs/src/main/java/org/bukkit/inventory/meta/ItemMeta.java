// Stand-in for the host's API: the extra data of an item stack (name, lore, flags ...).
package org.bukkit.inventory.meta;

import java.util.List;

import com.google.common.collect.Multimap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;

/**
 * Unlike Bukkit's ItemMeta, this does not extend ConfigurationSerializable.
 */
public interface ItemMeta extends Cloneable, org.bukkit.persistence.PersistentDataHolder {
    void displayName(net.kyori.adventure.text.Component name);

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... flags);

    boolean hasItemFlag(ItemFlag flag);

    void setEnchantmentGlintOverride(Boolean override);

    boolean hasAttributeModifiers();

    Multimap<Attribute, AttributeModifier> getAttributeModifiers();

    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);

    boolean isUnbreakable();

    ItemMeta clone();
}
