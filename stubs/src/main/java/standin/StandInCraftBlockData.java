// Stand-in server: the body of each version's CraftBlockData (org.bukkit.craftbukkit.<version>.block.data): block data
// over an NMS block state.
package standin;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;

import net.minecraft.world.level.block.state.IBlockData;

public abstract class StandInCraftBlockData implements Waterlogged, Levelled {
    private final Material material;
    private boolean waterlogged;
    private int level = 15;
    // Other properties, as a state in commands gave them (property=value,...).
    private String given = "";

    protected StandInCraftBlockData(Material material) {
        this.material = material;
    }

    protected StandInCraftBlockData(Material material, String given) {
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
