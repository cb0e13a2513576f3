package com.nexomc.nexo.mechanics.furniture

import it.unimi.dsi.fastutil.ints.IntArrayList
import java.util.UUID
import org.bukkit.entity.ItemDisplay
import org.bukkit.util.BoundingBox

/** The client-side hitbox entities of a furniture: their ids, kept so that a resend reuses them. */
class FurnitureSubEntity(val mechanic: FurnitureMechanic, baseEntity: ItemDisplay, entityIds: List<Int>, val boundingBoxes: List<BoundingBox>) {
    val baseUuid: UUID = baseEntity.uniqueId
    val entityIds = IntArrayList(entityIds)
}
