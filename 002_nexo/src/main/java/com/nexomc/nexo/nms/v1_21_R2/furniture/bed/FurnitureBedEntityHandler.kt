/*
 * Creates bed entities for this server version: createBedEntity builds a FurnitureBedEntity from
 * the given display, mechanic and bed and never returns null, but does not spawn it, so callers
 * must call spawn.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import org.bukkit.entity.ItemDisplay

class FurnitureBedEntityHandler : IFurnitureBedEntityHandler {
    override fun createBedEntity(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, bed: FurnitureBed): IFurnitureBedEntity? {
        return FurnitureBedEntity(baseEntity, mechanic, bed)
    }
}
