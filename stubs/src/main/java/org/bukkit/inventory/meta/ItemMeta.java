// Stand-in for the host's API: an item's name, lore and other extra data.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... flags);
}
