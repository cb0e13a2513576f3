/*
 * Builds a FurnitureBedEntity from the given ItemDisplay, furniture mechanic and bed, and returns
 * it as an IFurnitureBedEntity. The return type allows null, but this method returns the new
 * entity directly, so it never returns null.
 */
package com.nexomc.nexo.nms.v1_21_R1.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import org.bukkit.entity.ItemDisplay

class FurnitureBedEntityHandler : IFurnitureBedEntityHandler {

    override fun createBedEntity(
        baseEntity: ItemDisplay,
        mechanic: FurnitureMechanic,
        bed: FurnitureBed
    ): IFurnitureBedEntity? {
        return FurnitureBedEntity(baseEntity, mechanic, bed)
    }
}
