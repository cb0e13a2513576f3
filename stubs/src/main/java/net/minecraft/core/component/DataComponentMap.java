// Stand-in for the host's API (NMS, Spigot names): an item's data components.
package net.minecraft.core.component;

public interface DataComponentMap {
    <T> T a(DataComponentType<? extends T> type);
}
