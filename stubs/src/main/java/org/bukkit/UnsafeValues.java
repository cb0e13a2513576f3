// Stand-in for the host's API: server internals plug-ins may reach, here only data-pack advancements.
package org.bukkit;

import org.bukkit.advancement.Advancement;

public interface UnsafeValues {
    /** Adds an advancement from its JSON; null when the key is taken or the JSON is not an advancement. */
    Advancement loadAdvancement(NamespacedKey key, String advancement);

    boolean removeAdvancement(NamespacedKey key);
}
