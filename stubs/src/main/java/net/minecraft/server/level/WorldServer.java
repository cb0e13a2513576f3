// Stand-in for the host's API (NMS, Spigot names): a world the server runs, to which plug-ins add entities they made.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.level.World;

import standin.StandInInteraction;

public class WorldServer extends World {
    public WorldServer(org.bukkit.World world) {
        super(world);
    }

    /** Adds a new entity (the stand-in takes interactions only); whether it was added. */
    public boolean b(Entity entity) {
        if (!(entity instanceof Interaction)) throw new IllegalArgumentException("The stand-in adds no " + entity.getClass().getSimpleName());
        ((StandInInteraction) entity.getBukkitEntity()).spawn();
        return true;
    }
}
