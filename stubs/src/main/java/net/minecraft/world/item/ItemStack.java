// Stand-in for the host's API (NMS, Spigot names): an item stack: its item, count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;

public final class ItemStack implements DataComponentMap {
    private final String item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The value of a component, or null. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T a(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> void b(DataComponentType<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public DataComponentMap a() {
        return this;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
