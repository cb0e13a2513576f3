// Stand-in server: persistent data (of a player, an entity or an item's meta), kept in memory while the server runs;
// the reported version's CraftPersistentDataContainer is this one.
package standin;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagString;

public class StandInDataContainer implements PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new ConcurrentHashMap<>();

    /** A new container of the reported version's CraftBukkit. */
    public static StandInDataContainer create() {
        try {
            Constructor<?> craft = Class.forName(StandInServer.current().nms().craftBukkit() + ".persistence.CraftPersistentDataContainer").getConstructor();
            return (StandInDataContainer) craft.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.getPrimitiveType().cast(type.toPrimitive(value, null)));
    }

    /** As on the host: true only when a value of the type's primitive class is stored. */
    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    /** As on the host: a value stored as another type is refused. */
    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (!type.getPrimitiveType().isInstance(value)) {
            throw new IllegalArgumentException("The value of " + key + " is not a " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(value), null);
    }

    @Override
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value != null ? value : defaultValue;
    }

    StandInDataContainer copy() {
        StandInDataContainer copy = create();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    /** The values as NBT tags by "namespace:key", as an item's custom data holds them (PublicBukkitValues). */
    public Map<String, NBTBase> getTagsCloned() {
        Map<String, NBTBase> tags = new LinkedHashMap<>();
        values.forEach((key, value) -> tags.put(key.toString(), value instanceof Integer i ? new NBTTagInt(i)
            : value instanceof Byte b ? new NBTTagByte(b) : new NBTTagString((String) value)));
        return tags;
    }

    public void clear() {
        values.clear();
    }

    public void putAll(Map<String, NBTBase> tags) {
        tags.forEach((key, tag) -> {
            String[] name = key.split(":", 2);
            values.put(new NamespacedKey(name[0], name[1]), tag instanceof NBTTagInt i ? (Object) i.value()
                : tag instanceof NBTTagByte b ? (Object) b.value() : ((NBTTagString) tag).value());
        });
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
