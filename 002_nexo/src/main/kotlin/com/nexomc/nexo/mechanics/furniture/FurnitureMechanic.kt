package com.nexomc.nexo.mechanics.furniture

import com.nexomc.nexo.mechanics.furniture.hitbox.FurnitureHitbox
import com.nexomc.nexo.mechanics.light.LightMechanic
import org.bukkit.NamespacedKey

/** A furniture item: its hitboxes, lights and display properties. */
class FurnitureMechanic(
    val itemID: String,
    val hitbox: FurnitureHitbox = FurnitureHitbox(),
    val light: LightMechanic = LightMechanic(),
    val properties: FurnitureProperties = FurnitureProperties(),
    val modelEngineID: String? = null,
    val waterloggable: Boolean = false,
) {
    val isModelEngine: Boolean get() = modelEngineID != null

    companion object {
        /** Tags a furniture's base entity with its item id. */
        val FURNITURE_KEY = NamespacedKey("nexo", "furniture")
    }
}
