/*
 * Gives this version a bed-entity handler whose createBedEntity ignores its display, mechanic and
 * bed and returns null, so callers must handle a missing bed entity.
 */
package com.nexomc.nexo.nms.v1_20_R3.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import org.bukkit.entity.ItemDisplay

/** 1.20.4 has no furniture beds: no bed entity is made. */
class FurnitureBedEntityHandler : IFurnitureBedEntityHandler {
    override fun createBedEntity(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, bed: FurnitureBed): IFurnitureBedEntity? = null
}
