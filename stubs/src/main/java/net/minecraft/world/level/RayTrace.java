// Stand-in for the host's API (NMS, Spigot names): a ray from one point to another and what it stops at (the
// stand-in's blocks are full cubes, so only whether fluids stop it matters: they do not with the option called).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3D;

public record RayTrace(Vec3D from, Vec3D to, BlockCollisionOption blocks, FluidCollisionOption fluids, Entity entity) {
    public enum BlockCollisionOption {
        b
    }

    public enum FluidCollisionOption {
        a
    }
}
