// Stand-in for the host's API (NMS, Spigot names): an NBT compound: named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class NBTTagCompound implements NBTBase {
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    /** The compound of that name, or a new empty one. */
    public NBTTagCompound p(String key) {
        return tags.get(key) instanceof NBTTagCompound compound ? compound : new NBTTagCompound();
    }

    /** The string of that name, or "". */
    public String l(String key) {
        return tags.get(key) instanceof NBTTagString string ? string.value() : "";
    }

    /** 1.21.5: the compound of that name, if there is one. */
    public Optional<NBTTagCompound> m(String key) {
        return tags.get(key) instanceof NBTTagCompound compound ? Optional.of(compound) : Optional.empty();
    }

    /** 1.21.5: the string of that name, if there is one. */
    public Optional<String> i(String key) {
        return tags.get(key) instanceof NBTTagString string ? Optional.of(string.value()) : Optional.empty();
    }

    public void r(String key) {
        tags.remove(key);
    }

    public void a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    public NBTBase a(String key, NBTBase tag) {
        return tags.put(key, tag);
    }

    /** 1.20.4: whether it holds no tags. */
    public boolean g() {
        return tags.isEmpty();
    }

    /** The names of its tags. */
    public Set<String> e() {
        return tags.keySet();
    }

    /** The tag of that name, or null. */
    public NBTBase c(String key) {
        return tags.get(key);
    }

    /** A deep copy. */
    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        tags.forEach((key, tag) -> copy.tags.put(key, tag instanceof NBTTagCompound compound ? compound.copy() : tag));
        return copy;
    }

    public Map<String, NBTBase> tags() {
        return tags;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
