// Stand-in for the host's API (CraftBukkit 1.21.4): persistent data kept as NBT tags by "namespace:key".
package org.bukkit.craftbukkit.v1_21_R3.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagString;

public class CraftPersistentDataContainer implements PersistentDataContainer {
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Object primitive = type.getPrimitiveType().cast(value);
        tags.put(key.toString(), primitive instanceof Integer i ? new NBTTagInt(i)
            : primitive instanceof Byte b ? new NBTTagByte(b) : new NBTTagString((String) primitive));
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getPrimitiveType().isInstance(value(tags.get(key.toString())));
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = value(tags.get(key.toString()));
        return value == null ? null : type.getComplexType().cast(value);
    }

    @Override
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value != null ? value : defaultValue;
    }

    @Override
    public void remove(NamespacedKey key) {
        tags.remove(key.toString());
    }

    public Map<String, NBTBase> getTagsCloned() {
        return new LinkedHashMap<>(tags);
    }

    public void clear() {
        tags.clear();
    }

    public void putAll(Map<String, NBTBase> tags) {
        this.tags.putAll(tags);
    }

    private static Object value(NBTBase tag) {
        return tag instanceof NBTTagInt i ? (Object) i.value() : tag instanceof NBTTagByte b ? (Object) b.value()
            : tag instanceof NBTTagString s ? s.value() : null;
    }
}
