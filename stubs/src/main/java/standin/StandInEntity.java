// Stand-in server: an entity other than a player.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

public class StandInEntity extends StandInSender implements Entity {
    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private boolean persistent = true;
    private final List<Entity> passengers = new ArrayList<>();
    boolean removed;

    public StandInEntity(StandInServer server, EntityType type, Location location) {
        super(server);
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public String getName() {
        return type.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return null;
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>();
    }

    @Override
    public boolean hasMetadata(String key) {
        return false;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public void remove() {
        if (removed) return;
        removed = true;
        server.print("[remove " + getName() + "]");
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        return passengers.add(passenger);
    }

    @Override
    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return ((StandInWorld) getWorld()).nearby(this, x, y, z);
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
    }
}
