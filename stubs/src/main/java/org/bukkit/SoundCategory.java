// Stand-in for the host's API: the volume slider a sound plays under.
package org.bukkit;

public enum SoundCategory {
    BLOCKS
}
