// Stand-in for the host's API (CraftBukkit 1.21.1): block data over an NMS block state (the stand-in's CraftBlockData).
package org.bukkit.craftbukkit.v1_21_R1.block.data;

import org.bukkit.Material;

import standin.StandInCraftBlockData;

public class CraftBlockData extends StandInCraftBlockData {
    public CraftBlockData(Material material) {
        super(material);
    }

    public CraftBlockData(Material material, String given) {
        super(material, given);
    }
}
