// Stand-in for the host's API (NMS, Spigot names): a block position.
package net.minecraft.core;

public record BlockPosition(int u, int v, int w) {
    /** The neighbour in that direction. */
    public BlockPosition relative(EnumDirection direction) {
        return new BlockPosition(u + direction.x, v + direction.y, w + direction.z);
    }
}
