// Stand-in for the host's API (CraftBukkit 1.21.4): block data over an NMS block state.
package org.bukkit.craftbukkit.v1_21_R3.block.data;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;

import net.minecraft.world.level.block.state.IBlockData;

public class CraftBlockData implements Waterlogged, Levelled {
    private final Material material;
    private boolean waterlogged;
    private int level = 15;
    // Other properties, as a state in commands gave them (property=value,...).
    private String given = "";

    public CraftBlockData(Material material) {
        this.material = material;
    }

    public CraftBlockData(Material material, String given) {
        this.material = material;
        this.given = given;
    }

    /** The state as in commands; a light block shows its level. */
    public IBlockData getState() {
        String level = material == Material.LIGHT ? "level=" + this.level : "";
        String properties = level + (waterlogged ? (level.isEmpty() ? "" : ",") + "waterlogged=true" : "");
        properties += (properties.isEmpty() || given.isEmpty() ? "" : ",") + given;
        return new IBlockData("minecraft:" + material.name().toLowerCase(Locale.ROOT) + (properties.isEmpty() ? "" : "[" + properties + "]"));
    }

    @Override
    public String getAsString() {
        return getState().toString();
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

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
