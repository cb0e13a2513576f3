// Stand-in for the host's API: the meta of a potion.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionEffect;

public interface PotionMeta extends ItemMeta {
    List<PotionEffect> getCustomEffects();
}
