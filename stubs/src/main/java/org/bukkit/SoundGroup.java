// Stand-in for the host's API: the sounds of a block.
package org.bukkit;

public interface SoundGroup {
    float getVolume();

    float getPitch();

    Sound getPlaceSound();
}
