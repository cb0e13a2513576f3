// Stand-in for the host's API (NMS, Spigot names): a string NBT tag.
package net.minecraft.nbt;

public record NBTTagString(String value) implements NBTBase {
    @Override
    public String toString() {
        return value;
    }
}
