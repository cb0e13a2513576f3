// Stand-in for the host's API (NMS, Spigot names): the custom data component: an NBT compound.
package net.minecraft.world.item.component;

import net.minecraft.nbt.NBTTagCompound;

public final class CustomData {
    private final NBTTagCompound tag;

    private CustomData(NBTTagCompound tag) {
        this.tag = tag;
    }

    public static CustomData a(NBTTagCompound tag) {
        return new CustomData(tag);
    }

    /** A copy of the compound. */
    public NBTTagCompound d() {
        return tag.copy();
    }
}
