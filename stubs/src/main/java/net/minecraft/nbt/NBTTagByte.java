// Stand-in for the host's internals (NMS, Spigot names): a byte NBT tag.
package net.minecraft.nbt;

public record NBTTagByte(byte value) implements NBTBase {
}
