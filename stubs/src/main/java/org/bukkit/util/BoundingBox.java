// Stand-in for the host's API: an axis-aligned box.
package org.bukkit.util;

public class BoundingBox {
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** A box of the width about the centre of its base and of the height upwards. */
    public static BoundingBox of(org.bukkit.Location base, double width, double height) {
        return new BoundingBox(base.getX() - width / 2, base.getY(), base.getZ() - width / 2,
            base.getX() + width / 2, base.getY() + height, base.getZ() + width / 2);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}
