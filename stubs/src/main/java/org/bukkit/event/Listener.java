// Stand-in for the host's API: marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
