// Stand-in for the host's API: an entity that only shows something.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

public interface Display extends Entity {
    void setBillboard(Billboard billboard);

    void setTeleportDuration(int ticks);

    void setInterpolationDuration(int ticks);

    void setTransformation(Transformation transformation);

    enum Billboard {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }
}
