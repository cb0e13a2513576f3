// Stand-in for the host's API (NMS, Spigot names): a player in the world: its connection and the server's registries.
package net.minecraft.server.level;

import org.bukkit.entity.Player;

import net.minecraft.core.IRegistryCustom;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.Entity;

public class EntityPlayer extends Entity {
    private static final IRegistryCustom REGISTRIES = new IRegistryCustom() {
    };
    private final Player player;
    public PlayerConnection f;

    public EntityPlayer(Player player) {
        this.player = player;
    }

    public IRegistryCustom dX() {
        return REGISTRIES;
    }

    public Player getBukkitEntity() {
        return player;
    }
}
