// Stand-in for the host's API: which provider of a service wins.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
