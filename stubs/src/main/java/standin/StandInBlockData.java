// Stand-in server: a door's type and whether it is open; other blocks' data is the reported version's CraftBlockData.
package standin;

import org.bukkit.Material;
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
        return "minecraft:" + material.name().toLowerCase(java.util.Locale.ROOT);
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
