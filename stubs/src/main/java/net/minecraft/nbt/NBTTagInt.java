// Stand-in for the host's API (NMS, Spigot names): an int NBT tag.
package net.minecraft.nbt;

public record NBTTagInt(int value) implements NBTBase {
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
