// Stand-in for the host's API: the meta of an item that wears down.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();
}
