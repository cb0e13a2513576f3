// Stand-in for the host's API: something that lives in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;

public interface Entity extends CommandSender, Metadatable {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    UUID getUniqueId();

    int getEntityId();

    Server getServer();

    EntityType getType();

    int getTicksLived();

    void remove();

    EntityDamageEvent getLastDamageCause();

    void setPersistent(boolean persistent);

    boolean addPassenger(Entity passenger);

    List<Entity> getPassengers();

    List<Entity> getNearbyEntities(double x, double y, double z);

    /** The players whose clients are shown this entity (Paper). */
    java.util.Set<Player> getTrackedBy();
}
