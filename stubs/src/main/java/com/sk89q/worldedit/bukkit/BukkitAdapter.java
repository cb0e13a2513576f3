// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit; WorldGuard's queries take its locations):
// turns the host's types into its own and back.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import org.bukkit.Bukkit;
import org.bukkit.block.data.BlockData;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location location) {
        return new Location(location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }

    public static World adapt(org.bukkit.World world) {
        return world::getName;
    }

    public static org.bukkit.World adapt(World world) {
        return Bukkit.getWorld(world.getName());
    }

    public static BlockData adapt(BlockStateHolder<?> block) {
        return Bukkit.createBlockData(block.getAsString());
    }
}
