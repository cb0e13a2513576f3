// Stand-in for the host's API: a block's type and state.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.SoundGroup;

public interface BlockData {
    Material getMaterial();

    /** The state as in commands, e.g. minecraft:note_block[instrument=banjo,note=5,powered=false]. */
    String getAsString();

    default SoundGroup getSoundGroup() {
        return standin.StandInBlockData.soundGroup(getMaterial());
    }
}
