// Stand-in for the host's API (NMS, Spigot names): a player in the world: its connection, the server's registries,
// where it stands and looks, and how its uses reach the world.
package net.minecraft.server.level;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import net.minecraft.core.IRegistryCustom;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.Vec3D;

public class EntityPlayer extends EntityHuman {
    private static final IRegistryCustom REGISTRIES = new IRegistryCustom() {
    };
    private final Player player;
    public PlayerConnection f;
    public final PlayerInteractManager e = new PlayerInteractManager();

    public EntityPlayer(Player player) {
        this.player = player;
    }

    public IRegistryCustom dX() {
        return REGISTRIES;
    }

    /** The registries, under 1.20.6's name. */
    public IRegistryCustom dR() {
        return REGISTRIES;
    }

    /** The registries, under 1.21.1's name. */
    public IRegistryCustom dQ() {
        return REGISTRIES;
    }

    /** The world the player is in. */
    public World dM() {
        return new World(player.getWorld());
    }

    /** The pitch (x rotation). */
    public float dE() {
        return player.getLocation().getPitch();
    }

    /** The yaw (y rotation). */
    public float dC() {
        return player.getLocation().getYaw();
    }

    /** Where the eyes are. */
    public Vec3D br() {
        Location at = player.getLocation();
        return new Vec3D(at.getX(), at.getY() + 1.62, at.getZ());
    }

    public Player getBukkitEntity() {
        return player;
    }
}
