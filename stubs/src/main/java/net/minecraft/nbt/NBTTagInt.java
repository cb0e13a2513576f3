// Stand-in for the host's internals (NMS, Spigot names): an int NBT tag.
package net.minecraft.nbt;

public record NBTTagInt(int value) implements NBTBase {
}
