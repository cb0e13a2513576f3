// Stand-in for the host's API: a placed sign.
package org.bukkit.block;

public interface Sign extends BlockState {
}
