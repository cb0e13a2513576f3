package com.nexomc.nexo.mechanics.furniture.bed

import com.nexomc.nexo.mechanics.furniture.hitbox.InteractionHitbox
import org.bukkit.NamespacedKey
import org.bukkit.util.Vector

/** A bed of a furniture, where a player lies down: at an offset from the furniture's base. */
class FurnitureBed(private val offset: Vector) {
    /** The offset turned with the furniture's yaw. */
    fun offset(yaw: Float): Vector = InteractionHitbox.rotate(offset, yaw)

    companion object {
        /** Tags a bed entity with its own UUID. */
        val BED_KEY = NamespacedKey("nexo", "bed")
    }
}
