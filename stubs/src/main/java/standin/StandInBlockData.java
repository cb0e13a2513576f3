// Stand-in server: a door's type and whether it is open; other blocks' data is the reported version's CraftBlockData.
package standin;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundGroup;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;

public class StandInBlockData implements BlockData {
    private final Material material;

    StandInBlockData(Material material) {
        this.material = material;
    }

    static BlockData of(Material material, boolean open) {
        if (!material.name().endsWith("_DOOR")) return org.bukkit.Bukkit.createBlockData(material);
        StandInBlockData.OfDoor door = new OfDoor(material);
        door.setOpen(open);
        return door;
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        // No bracketed states follow the key, so a door's open flag never shows here, unlike the
        // host's string, which lists every property.
        return "minecraft:" + material.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The sounds of the stand-in's blocks: wood, glass, grass, gravel (dirt) and stone for the rest. */
    public static SoundGroup soundGroup(Material block) {
        Sound place = switch (block) {
            case OAK_LOG, OAK_PLANKS, OAK_DOOR, OAK_SIGN, TORCH -> Sound.BLOCK_WOOD_PLACE;
            case GLASS, BEACON -> Sound.BLOCK_GLASS_PLACE;
            case GRASS_BLOCK, OAK_LEAVES -> Sound.BLOCK_GRASS_PLACE;
            case DIRT -> Sound.BLOCK_GRAVEL_PLACE;
            default -> Sound.BLOCK_STONE_PLACE;
        };
        return new SoundGroup() {
            @Override
            public float getVolume() {
                return 1;
            }

            @Override
            public float getPitch() {
                return 1;
            }

            @Override
            public Sound getPlaceSound() {
                return place;
            }
        };
    }

    static final class OfDoor extends StandInBlockData implements Door {
        private boolean open;

        OfDoor(Material material) {
            super(material);
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
