// Stand-in for the host's internals (NMS, Spigot names): an NBT tag.
package net.minecraft.nbt;

public interface NBTBase {
}
