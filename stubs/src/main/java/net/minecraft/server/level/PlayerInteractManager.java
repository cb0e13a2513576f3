// Stand-in for the host's API (NMS, Spigot names): how a player's uses reach the world.
package net.minecraft.server.level;

import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;

public class PlayerInteractManager {
    /** Uses the item in the air: none of the stand-in's items does anything there. */
    public EnumInteractionResult a(EntityPlayer player, World world, ItemStack stack, EnumHand hand) {
        return EnumInteractionResult.PASS;
    }
}
