// Stand-in for the host's API (NMS, Spigot names): a world of the server, over the stand-in's world: its blocks
// and ray traces.
package net.minecraft.world.level;

import java.util.Set;

import org.bukkit.Material;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

public class World {
    private static final Set<Material> REPLACEABLE = Set.of(Material.AIR, Material.WATER, Material.LAVA, Material.FIRE, Material.LIGHT);
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    /** The first block the ray meets (air and fluids let it through), or a miss at its end. */
    public MovingObjectPositionBlock a(RayTrace ray) {
        Vec3D from = ray.from();
        Vec3D step = new Vec3D(ray.to().x() - from.x(), ray.to().y() - from.y(), ray.to().z() - from.z());
        // Unlike the host's exact block-by-block traversal, this stub samples the ray at about 100
        // points per block of its length. A ray that only clips a block's edge or corner between
        // two samples can therefore pass through that block.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(step.x() * step.x() + step.y() * step.y() + step.z() * step.z()) * 100));
        Vec3D back = new Vec3D(-step.x(), -step.y(), -step.z());
        BlockPosition last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3D at = from.b(step.x() * i / steps, step.y() * i / steps, step.z() * i / steps);
            BlockPosition pos = position(at);
            if (pos.equals(last)) continue;
            Material type = type(pos);
            if (!type.isAir() && type != Material.WATER && type != Material.LAVA) {
                return new MovingObjectPositionBlock(at, EnumDirection.a(last == null ? back
                    : new Vec3D(last.u() - pos.u(), last.v() - pos.v(), last.w() - pos.w())), pos);
            }
            last = pos;
        }
        return new MovingObjectPositionBlock(ray.to(), EnumDirection.a(back), position(ray.to()));
    }

    /** Its Bukkit world (CraftBukkit's). */
    public org.bukkit.World getWorld() {
        return world;
    }

    public boolean replaceable(BlockPosition pos) {
        return REPLACEABLE.contains(type(pos));
    }

    public void set(BlockPosition pos, Material type) {
        world.getBlockAt(pos.u(), pos.v(), pos.w()).setType(type);
    }

    private Material type(BlockPosition pos) {
        return world.getBlockAt(pos.u(), pos.v(), pos.w()).getType();
    }

    private static BlockPosition position(Vec3D at) {
        return new BlockPosition((int) Math.floor(at.x()), (int) Math.floor(at.y()), (int) Math.floor(at.z()));
    }
}
