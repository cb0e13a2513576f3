package com.nexomc.nexo.mechanics.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import org.bukkit.entity.ItemDisplay

/** Makes the entities of furniture beds for the version played; one without beds makes none (null). */
fun interface IFurnitureBedEntityHandler {
    /** A new bed entity of that furniture's bed, not yet spawned. */
    fun createBedEntity(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, bed: FurnitureBed): IFurnitureBedEntity?
}
