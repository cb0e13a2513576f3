// Stand-in for the host's API: an enchantment type (none is used here).
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    public abstract NamespacedKey getKey();
}
