// Stand-in server: an item display entity (e.g. a furniture's base); its id is counted with the NMS entities'.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * An item display whose billboard, teleport duration and interpolation duration setters keep
 * nothing, unlike the server's, which store them on the entity.
 */
public class StandInItemDisplay extends StandInEntity implements ItemDisplay {
    private final int id = net.minecraft.world.entity.Entity.nextEntityId();
    private final PersistentDataContainer data = StandInDataContainer.create();
    private ItemStack item = new ItemStack(Material.AIR);
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());

    public StandInItemDisplay(StandInServer server, Location location) {
        super(server, EntityType.ITEM_DISPLAY, location);
    }

    /** Leaves the world; the removal is printed. */
    @Override
    public void remove() {
        if (removed) return;
        super.remove();
        server.print("[remove item_display " + id + "]");
    }

    @Override
    public boolean isValid() {
        return !removed;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public float getYaw() {
        return location.getYaw();
    }

    @Override
    public ItemStack getItemStack() {
        return item.clone();
    }

    @Override
    public void setItemStack(ItemStack item) {
        this.item = item == null ? new ItemStack(Material.AIR) : item.clone();
    }

    @Override
    public Transformation getTransformation() {
        return transformation;
    }

    @Override
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public void setBillboard(Billboard billboard) {
    }

    @Override
    public void setTeleportDuration(int ticks) {
    }

    @Override
    public void setInterpolationDuration(int ticks) {
    }
}
