// Stand-in for the host's API: a door's block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Openable;

public interface Door extends Openable {
}
