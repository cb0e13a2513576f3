package com.nexomc.nexo.mechanics.furniture.hitbox

import org.bukkit.Location
import org.bukkit.util.BoundingBox
import org.bukkit.util.Vector
import org.joml.Vector3f

/** An interaction entity at an offset from the furniture's base, of a width and height. */
class InteractionHitbox(private val offset: Vector, val width: Float, val height: Float) {
    /** The offset turned with the furniture's yaw. */
    fun offset(yaw: Float): Vector = rotate(offset, yaw)

    fun boundingBox(location: Location): BoundingBox = BoundingBox.of(location, width.toDouble(), height.toDouble())

    companion object {
        fun rotate(offset: Vector, yaw: Float): Vector =
            Vector(offset.x, offset.y, offset.z).rotateAroundY(Math.toRadians(-yaw.toDouble()))

        fun rotate(direction: Vector3f, yaw: Float): Vector3f = Vector3f(direction).rotateY(Math.toRadians(-yaw.toDouble()).toFloat())
    }
}
