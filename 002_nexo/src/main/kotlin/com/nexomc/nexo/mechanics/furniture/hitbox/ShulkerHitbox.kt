package com.nexomc.nexo.mechanics.furniture.hitbox

import org.bukkit.Location
import org.bukkit.util.BoundingBox
import org.bukkit.util.Vector
import org.joml.Vector3f

/** A shulker at an offset, of a scale, opened to a length, attached towards a direction. */
class ShulkerHitbox(
    private val offset: Vector,
    val scale: Double = 1.0,
    val length: Double = 1.0,
    val visible: Boolean = false,
    private val direction: Vector3f = Vector3f(0f, 1f, 0f),
) {
    fun offset(yaw: Float): Vector = InteractionHitbox.rotate(offset, yaw)

    fun direction(yaw: Float): Vector3f = InteractionHitbox.rotate(direction, yaw)

    fun boundingBox(location: Location): BoundingBox = BoundingBox.of(location, scale, scale * length)
}
