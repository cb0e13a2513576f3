// Stand-in for the host's API (NMS, Spigot names): the six directions.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3D;

public enum EnumDirection {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int x;
    final int y;
    final int z;

    EnumDirection(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The direction nearest to the vector. */
    public static EnumDirection a(Vec3D vector) {
        EnumDirection nearest = NORTH;
        double best = Double.NEGATIVE_INFINITY;
        for (EnumDirection direction : values()) {
            double dot = vector.x() * direction.x + vector.y() * direction.y + vector.z() * direction.z;
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    /** The opposite direction. */
    public EnumDirection g() {
        return values()[ordinal() ^ 1];
    }
}
