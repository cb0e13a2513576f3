// Stand-in for the host's API (NMS, Spigot names): where a ray met a block: the point, the face and the block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;

public record MovingObjectPositionBlock(Vec3D location, EnumDirection direction, BlockPosition pos) {
    public MovingObjectPositionBlock a(BlockPosition pos) {
        return new MovingObjectPositionBlock(location, direction, pos);
    }

    public MovingObjectPositionBlock a(EnumDirection direction) {
        return new MovingObjectPositionBlock(location, direction, pos);
    }
}
