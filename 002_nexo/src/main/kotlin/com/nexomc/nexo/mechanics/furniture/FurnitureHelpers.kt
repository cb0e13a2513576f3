package com.nexomc.nexo.mechanics.furniture

import org.bukkit.NamespacedKey
import org.bukkit.entity.ItemDisplay
import org.bukkit.persistence.PersistentDataType

object FurnitureHelpers {
    private val LIGHT_STATE_KEY = NamespacedKey("nexo", "light_state")

    /** Whether a toggleable furniture's light is on (it is until turned off). */
    fun lightState(baseEntity: ItemDisplay): Boolean =
        baseEntity.persistentDataContainer.getOrDefault(LIGHT_STATE_KEY, PersistentDataType.BYTE, 1.toByte()) != 0.toByte()

    /** Turns the light off when it is on, and on when it is off. */
    fun toggleLight(baseEntity: ItemDisplay) =
        baseEntity.persistentDataContainer.set(LIGHT_STATE_KEY, PersistentDataType.BYTE, if (lightState(baseEntity)) 0 else 1)
}
