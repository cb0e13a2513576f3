/*
 * Builds bed entities for this server version, so the bed mechanic can work through the
 * IFurnitureBedEntityHandler interface.
 */
package com.nexomc.nexo.nms.v1_20_R4.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import org.bukkit.entity.ItemDisplay

class FurnitureBedEntityHandler : IFurnitureBedEntityHandler {
    /**
     * Each call returns a new, unspawned entity; here the result is never null.
     */
    override fun createBedEntity(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, bed: FurnitureBed): IFurnitureBedEntity? {
        return FurnitureBedEntity(baseEntity, mechanic, bed)
    }
}
