package com.nexomc.nexo.mechanics.light

import org.bukkit.Location

/** A furniture's light blocks (offsets from its base) and whether they can be switched. */
class LightMechanic(val lightBlocks: List<LightBlock> = emptyList(), val toggleable: Boolean = false) {
    fun lightBlockLocations(location: Location, yaw: Float): List<Location> = lightBlocks.map { it.groundRotate(yaw).add(location) }
}
