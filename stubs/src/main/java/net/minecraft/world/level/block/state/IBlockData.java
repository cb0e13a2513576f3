// Stand-in for the host's API (NMS, Spigot names): a block state, named as in commands (minecraft:barrier[waterlogged=true]).
package net.minecraft.world.level.block.state;

import org.bukkit.Material;

import net.minecraft.world.level.block.state.properties.BlockPropertyInstrument;

public final class IBlockData {
    private final String state;

    public IBlockData(String state) {
        this.state = state;
    }

    /** Whether the state is air. */
    public boolean l() {
        return state.equals("minecraft:air") || state.equals("minecraft:cave_air") || state.equals("minecraft:void_air");
    }

    /** Whether the state is air (1.20.6's and 1.21.1's name). */
    public boolean i() {
        return l();
    }

    /** The instrument of a note block over this block. */
    public BlockPropertyInstrument A() {
        return BlockPropertyInstrument.of(Material.matchMaterial(state.replaceAll("\\[.*", "")));
    }

    @Override
    public String toString() {
        return state;
    }
}
