// Stand-in for the host's API (NMS, Spigot names): the instrument a note block plays over a block (those of the
// stand-in's blocks: stone-like ones a bass drum, wood a bass, glass a hat, the rest a harp).
package net.minecraft.world.level.block.state.properties;

import org.bukkit.Material;

public enum BlockPropertyInstrument {
    HARP, BASEDRUM, HAT, BASS;

    public static BlockPropertyInstrument of(Material block) {
        return switch (block) {
            case STONE, COBBLESTONE, BEDROCK, NETHERRACK, END_STONE -> BASEDRUM;
            case OAK_LOG, OAK_PLANKS, OAK_DOOR, OAK_SIGN -> BASS;
            case GLASS, BEACON -> HAT;
            default -> HARP;
        };
    }
}
