// Stand-in for the host's API (NMS, Spigot names): a chunk position.
package net.minecraft.world.level;

public final class ChunkCoordIntPair {
    public final int h;
    public final int i;
    // The same, under the names of 1.20.6 and 1.21.1
    public final int e;
    public final int f;

    public ChunkCoordIntPair(int x, int z) {
        this.h = x;
        this.i = z;
        this.e = x;
        this.f = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkCoordIntPair pair && pair.h == h && pair.i == i;
    }

    @Override
    public int hashCode() {
        return 31 * h + i;
    }

    @Override
    public String toString() {
        return "[" + h + ", " + i + "]";
    }
}
