// Stand-in for the host's API (NMS, Spigot names): the attributes the code names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class GenericAttributes {
    public static final Holder<AttributeBase> y = Holder.a(new AttributeBase("minecraft:scale", 1));

    private GenericAttributes() {
    }
}
