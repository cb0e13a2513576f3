// Stand-in for the host's API (CraftBukkit 1.20.6): block data over an NMS block state (the stand-in's CraftBlockData).
package org.bukkit.craftbukkit.v1_20_R4.block.data;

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
