// Stand-in for the host's API (NMS, Spigot names): a block item used on a block face: where its block goes.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.EnumHand;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPositionBlock;

public class BlockActionContext extends ItemActionContext {
    private final World world;
    private final ItemStack stack;
    private final boolean replaceClicked;

    public BlockActionContext(World world, EntityHuman player, EnumHand hand, ItemStack stack, MovingObjectPositionBlock hit) {
        super(player, hand, hit);
        this.world = world;
        this.stack = stack;
        this.replaceClicked = world.replaceable(hit.pos());
    }

    /** Where the block goes: the clicked block if it can be replaced, else its neighbour on the clicked face. */
    public BlockPosition a() {
        return replaceClicked ? hit.pos() : hit.pos().relative(hit.direction());
    }

    public World world() {
        return world;
    }

    public ItemStack stack() {
        return stack;
    }
}
