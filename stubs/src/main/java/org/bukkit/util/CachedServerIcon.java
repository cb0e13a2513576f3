// Stand-in for the host's API: a server-list icon, checked and ready to send.
package org.bukkit.util;

public interface CachedServerIcon {
}
