// Stand-in for the host's API (NMS, Spigot names): an entity; ids come from one counter, the running server's.
package net.minecraft.world.entity;

import standin.StandInServer;

public abstract class Entity {
    /** Its Bukkit entity (CraftBukkit's). */
    public abstract org.bukkit.entity.Entity getBukkitEntity();

    public static int nextEntityId() {
        return StandInServer.current().nextEntityId();
    }
}
