package com.nexomc.nexo.mechanics.furniture

import org.bukkit.Location
import org.bukkit.World

/** A block position, or a block offset from a furniture's base. */
open class BlockLocation(val x: Int, val y: Int, val z: Int) {
    constructor(location: Location) : this(location.blockX, location.blockY, location.blockZ)

    /** The offset turned with the furniture's yaw, in quarter turns. */
    fun groundRotate(yaw: Float): BlockLocation = when (Math.floorMod(Math.round(yaw / 90f), 4)) {
        1 -> BlockLocation(-z, y, x)
        2 -> BlockLocation(-x, y, -z)
        3 -> BlockLocation(z, y, -x)
        else -> BlockLocation(x, y, z)
    }

    fun add(location: Location): Location = location.clone().add(x.toDouble(), y.toDouble(), z.toDouble())

    fun toLocation(world: World): Location = Location(world, x.toDouble(), y.toDouble(), z.toDouble())

    override fun equals(other: Any?): Boolean = other is BlockLocation && other.x == x && other.y == y && other.z == z

    override fun hashCode(): Int = (x * 31 + y) * 31 + z
}
