// Stand-in for the host's API (NMS, Spigot names): the item data components the code names.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> b = new DataComponentType<>("minecraft:custom_data");

    private DataComponents() {
    }
}
