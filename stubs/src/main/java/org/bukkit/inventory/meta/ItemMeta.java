// Stand-in for the host's API: the name, lore and other data of an item.
package org.bukkit.inventory.meta;

import java.util.List;

import com.google.common.collect.Multimap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    void setEnchantmentGlintOverride(Boolean override);

    boolean hasItemFlag(ItemFlag flag);

    boolean hasAttributeModifiers();

    Multimap<Attribute, AttributeModifier> getAttributeModifiers();

    boolean isUnbreakable();

    ItemMeta clone();
}
