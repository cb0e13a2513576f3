// Stand-in for the host's API (CraftBukkit 1.21.4): block data over an NMS block state.
package org.bukkit.craftbukkit.v1_21_R3.block.data;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.data.Waterlogged;

import net.minecraft.world.level.block.state.IBlockData;

public class CraftBlockData implements Waterlogged {
    private final Material material;
    private boolean waterlogged;

    public CraftBlockData(Material material) {
        this.material = material;
    }

    public IBlockData getState() {
        return new IBlockData("minecraft:" + material.name().toLowerCase(Locale.ROOT) + (waterlogged ? "[waterlogged=true]" : ""));
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public boolean isWaterlogged() {
        return waterlogged;
    }

    @Override
    public void setWaterlogged(boolean waterlogged) {
        this.waterlogged = waterlogged;
    }
}
