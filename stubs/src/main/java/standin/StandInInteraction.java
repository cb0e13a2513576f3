// Stand-in server: the Bukkit entity of an interaction entity a plug-in made (an NMS Interaction) and added to a world:
// it stands where that one stands, the world ticks that one, and riders mount and dismount through it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInInteraction extends StandInEntity implements Interaction {
    private final int id = net.minecraft.world.entity.Entity.nextEntityId();
    private final PersistentDataContainer data = StandInDataContainer.create();
    private final net.minecraft.world.entity.Interaction handle;

    public StandInInteraction(StandInServer server, World world, net.minecraft.world.entity.Interaction handle) {
        super(server, EntityType.INTERACTION, new Location(world, 0, 0, 0));
        this.handle = handle;
    }

    /** Into its world (WorldServer.b), where it stands then; printed. */
    public void spawn() {
        Location at = getLocation();
        ((StandInWorld) getWorld()).entities.add(this);
        handle.valid = true;
        server.print("[spawn interaction " + id + " at " + getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ() + "]");
    }

    void tick() {
        handle.l();
        handle.h();
    }

    /** The rider gets off through the NMS entity, as on the host (which a plug-in may refuse unless suppressed). */
    void dismount(Player rider, boolean suppressed) {
        handle.removePassenger(StandInNms.handle((StandInPlayer) rider), suppressed);
    }

    @Override
    public void remove() {
        if (removed) return;
        super.remove();
        handle.valid = false;
        server.print("[remove interaction " + id + "]");
    }

    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return handle.az;
    }

    @Override
    public Location getLocation() {
        return handle.location();
    }

    /** A player gets on through the NMS entity (only players ride it here). */
    @Override
    public boolean addPassenger(Entity passenger) {
        if (!(passenger instanceof StandInPlayer player)) return false;
        handle.p(StandInNms.handle(player));
        return true;
    }

    @Override
    public List<Entity> getPassengers() {
        List<Entity> riders = new ArrayList<>();
        for (net.minecraft.world.entity.Entity passenger : handle.passengers()) riders.add(passenger.getBukkitEntity());
        return riders;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
