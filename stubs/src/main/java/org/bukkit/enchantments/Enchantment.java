// Stand-in for the host's API: an enchantment, looked up by its key.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();

    static {
        // Only these thirteen keys resolve; any other vanilla key gives null, unlike the host's
        // full registry.
        for (String name : new String[]{"protection", "sharpness", "smite", "knockback", "fire_aspect", "looting",
            "efficiency", "silk_touch", "unbreaking", "fortune", "power", "infinity", "mending"}) {
            NamespacedKey key = NamespacedKey.minecraft(name);
            BY_KEY.put(key, new Enchantment() {
                @Override
                public NamespacedKey getKey() {
                    return key;
                }

                @Override
                public String toString() {
                    return key.toString();
                }
            });
        }
    }

    public abstract NamespacedKey getKey();

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }
}
