// Stand-in for the host's API (NMS, Spigot names): a human-shaped entity (a player).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public abstract class EntityHuman extends Entity {
}
