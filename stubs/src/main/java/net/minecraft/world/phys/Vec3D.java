// Stand-in for the host's API (NMS, Spigot names): a vector of doubles.
package net.minecraft.world.phys;

import org.joml.Vector3f;

public record Vec3D(double x, double y, double z) {
    public static final Vec3D c = new Vec3D(0, 0, 0);
    // The same, under the name of 1.20.4 to 1.21.1
    public static final Vec3D b = c;

    public Vec3D(Vector3f vector) {
        this(vector.x, vector.y, vector.z);
    }

    /** This vector moved by the given one. */
    public Vec3D b(double x, double y, double z) {
        return new Vec3D(this.x + x, this.y + y, this.z + z);
    }
}
