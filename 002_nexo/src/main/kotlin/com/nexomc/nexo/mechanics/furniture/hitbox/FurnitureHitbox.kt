package com.nexomc.nexo.mechanics.furniture.hitbox

import com.nexomc.nexo.mechanics.furniture.BlockLocation
import org.bukkit.Location

/** A furniture's hitboxes: interaction entities, shulkers and barrier blocks (offsets from its base block). */
class FurnitureHitbox(
    val interactions: List<InteractionHitbox> = emptyList(),
    val barriers: List<BlockLocation> = emptyList(),
    val shulkers: List<ShulkerHitbox> = emptyList(),
) {
    fun barrierLocations(location: Location, yaw: Float): List<Location> = barriers.map { it.groundRotate(yaw).add(location) }
}
