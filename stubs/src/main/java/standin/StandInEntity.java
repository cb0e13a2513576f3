// Stand-in server: an entity other than a player (an item lying in the world, a mob, a text display).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

/**
 * An entity kept only as fields; getName capitalises just the first letter of the type's enum
 * name, so DROPPED_ITEM gives Dropped_item, where the server gives the entity's display name.
 */
public class StandInEntity extends StandInSender implements Entity {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final long spawnTick;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean persistent = true;
    private int entityId;
    protected Location location;
    boolean removed;

    public StandInEntity(StandInServer server, EntityType type, Location location) {
        super(server);
        this.type = type;
        this.location = location.clone();
        this.spawnTick = server.getScheduler().currentTick();
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public int getTicksLived() {
        return (int) (server.getScheduler().currentTick() - spawnTick);
    }

    @Override
    public void remove() {
        if (removed) return;
        removed = true;
        ((StandInWorld) location.getWorld()).entities.remove(this);
    }

    @Override
    public String getName() {
        return type.name().charAt(0) + type.name().substring(1).toLowerCase(Locale.ROOT);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds here, even with passengers or after removal, where the server's teleport
     * returns false.
     */
    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /** Its entity id, taken from the server's count when first asked (so that asking none leaves the count as it was). */
    @Override
    public int getEntityId() {
        if (entityId == 0) entityId = net.minecraft.world.entity.Entity.nextEntityId();
        return entityId;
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
    public Set<Player> getTrackedBy() {
        return ((StandInWorld) getWorld()).trackers(this);
    }

    /**
     * Always false here, also for permissions whose default is true, which the server grants to
     * entities that are not operators.
     */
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

    /** An item stack lying in the world. */
    static final class ItemEntity extends StandInEntity implements Item {
        private final ItemStack stack;

        ItemEntity(StandInServer server, Location location, ItemStack stack) {
            super(server, EntityType.DROPPED_ITEM, location);
            this.stack = stack.clone();
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }
    }

    /** A mob, which the console's kill line lets a player kill. */
    static final class Mob extends StandInEntity implements LivingEntity {
        Player killer;

        Mob(StandInServer server, EntityType type, Location location) {
            super(server, type, location);
        }

        @Override
        public Player getKiller() {
            return killer;
        }

        @Override
        public EntityEquipment getEquipment() {
            return null;
        }
    }
}
