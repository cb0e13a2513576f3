// Stand-in for the host's API: a kind of potion effect (none is used here).
package org.bukkit.potion;

public abstract class PotionEffectType {
    public abstract String getName();
}
