// Stand-in for the host's API: a block's type and state.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.SoundGroup;

public interface BlockData {
    Material getMaterial();

    default SoundGroup getSoundGroup() {
        return standin.StandInBlockData.soundGroup(getMaterial());
    }
}
