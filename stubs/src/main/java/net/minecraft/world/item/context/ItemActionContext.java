// Stand-in for the host's API (NMS, Spigot names): an item used on a block: by whom, with which hand, where.
package net.minecraft.world.item.context;

import net.minecraft.world.EnumHand;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.phys.MovingObjectPositionBlock;

public class ItemActionContext {
    private final EntityHuman player;
    protected final MovingObjectPositionBlock hit;

    public ItemActionContext(EntityHuman player, EnumHand hand, MovingObjectPositionBlock hit) {
        this.player = player;
        this.hit = hit;
    }

    public EntityHuman player() {
        return player;
    }
}
