// Stand-in for the host's API (NMS, Spigot names): an NBT tag.
package net.minecraft.nbt;

public interface NBTBase {
}
