// Stand-in for the host's API (NMS, Spigot names): the poses of an entity the code names (standing, sleeping).
package net.minecraft.world.entity;

public enum EntityPose {
    a, c;

    @Override
    public String toString() {
        return this == a ? "standing" : "sleeping";
    }
}
