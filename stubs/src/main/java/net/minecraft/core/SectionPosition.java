// Stand-in for the host's API (NMS, Spigot names): a chunk section position (16 blocks each way).
package net.minecraft.core;

public record SectionPosition(int x, int y, int z) {
    public static SectionPosition a(BlockPosition position) {
        return new SectionPosition(position.u() >> 4, position.v() >> 4, position.w() >> 4);
    }

    /** The block's offset in its section packed in a short: x, z and y, four bits each. */
    public static short b(BlockPosition position) {
        return (short) ((position.u() & 15) << 8 | (position.w() & 15) << 4 | position.v() & 15);
    }

    /** The block of this section at a packed offset. */
    public BlockPosition g(short packed) {
        return new BlockPosition((x << 4) + (packed >>> 8 & 15), (y << 4) + (packed & 15), (z << 4) + (packed >>> 4 & 15));
    }
}
