// Stand-in for the host's API (NMS, Spigot names): an entity; ids come from one counter.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public static int nextEntityId() {
        return IDS.incrementAndGet();
    }
}
