// Stand-in for the host's API (NMS, Spigot names): the item of a block, which places it.
package net.minecraft.world.item;

import org.bukkit.GameMode;
import org.bukkit.Material;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.item.context.BlockActionContext;

public class ItemBlock extends Item {
    private final Material block;

    public ItemBlock(Material block) {
        this.block = block;
    }

    /** Places the block where the context says, if that spot can be replaced; outside creative the stack loses one. */
    public EnumInteractionResult a(BlockActionContext context) {
        BlockPosition at = context.a();
        if (!context.world().replaceable(at)) return EnumInteractionResult.FAIL;
        context.world().set(at, block);
        if (!(context.player() instanceof EntityPlayer player && player.getBukkitEntity().getGameMode() == GameMode.CREATIVE)) {
            context.stack().shrink(1);
        }
        return EnumInteractionResult.SUCCESS;
    }
}
