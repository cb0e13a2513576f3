// Stand-in for the host's API (NMS, Spigot names): a byte NBT tag.
package net.minecraft.nbt;

public record NBTTagByte(byte value) implements NBTBase {
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
