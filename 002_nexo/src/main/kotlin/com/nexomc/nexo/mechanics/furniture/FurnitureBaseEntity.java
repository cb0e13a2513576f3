package com.nexomc.nexo.mechanics.furniture;

import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;

import com.nexomc.nexo.api.NexoItems;
import com.nexomc.nexo.items.ItemBuilder;

/** A furniture's base item display with its mechanic; written in Java so that its item reads as a property and as a getter. */
public class FurnitureBaseEntity {
    private final ItemDisplay baseEntity;
    private final FurnitureMechanic mechanic;

    public FurnitureBaseEntity(ItemDisplay baseEntity, FurnitureMechanic mechanic) {
        this.baseEntity = baseEntity;
        this.mechanic = mechanic;
    }

    public FurnitureMechanic mechanic() {
        return mechanic;
    }

    /** The furniture's item, or what the display shows when its id names no item. */
    public ItemStack getItemStack() {
        ItemBuilder builder = NexoItems.INSTANCE.itemFromId(mechanic.getItemID());
        return builder != null ? builder.build() : baseEntity.getItemStack();
    }
}
