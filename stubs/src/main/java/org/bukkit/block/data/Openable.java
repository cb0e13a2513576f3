// Stand-in for the host's API: block data that opens and closes.
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();

    void setOpen(boolean open);
}
