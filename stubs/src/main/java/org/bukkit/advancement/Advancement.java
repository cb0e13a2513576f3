// Stand-in for the host's API: an advancement players can be granted.
package org.bukkit.advancement;

public interface Advancement {
}
