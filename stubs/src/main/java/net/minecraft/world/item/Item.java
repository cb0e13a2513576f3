// Stand-in for the host's API (NMS, Spigot names): an item type.
package net.minecraft.world.item;

import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.item.context.ItemActionContext;

public class Item {
    /** Uses the item on a block: the stand-in's items that place no block do nothing there. */
    public EnumInteractionResult a(ItemActionContext context) {
        return EnumInteractionResult.PASS;
    }
}
