// Stand-in for the host's API: an entity that only shows something.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

public interface Display extends Entity {
    void setBillboard(Billboard billboard);

    void setTeleportDuration(int ticks);

    void setInterpolationDuration(int ticks);

    void setTransformation(Transformation transformation);

    class Brightness {
        private final int blockLight;
        private final int skyLight;

        /**
         * Any ints are kept, unlike Bukkit, which rejects levels outside 0 to 15.
         */
        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }

        public int getBlockLight() {
            return blockLight;
        }

        public int getSkyLight() {
            return skyLight;
        }
    }

    enum Billboard {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }
}
