// Stand-in for the host's API (NMS, Spigot names): a block position.
package net.minecraft.core;

public record BlockPosition(int u, int v, int w) {
}
