package com.nexomc.nexo.api

import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import org.bukkit.entity.ItemDisplay
import org.bukkit.persistence.PersistentDataType

object NexoFurniture {
    /** The mechanic of the furniture item the base entity is tagged with. */
    fun furnitureMechanic(baseEntity: ItemDisplay): FurnitureMechanic? {
        val itemId = baseEntity.persistentDataContainer.get(FurnitureMechanic.FURNITURE_KEY, PersistentDataType.STRING) ?: return null
        return FurnitureFactory.instance()?.mechanics?.get(itemId)
    }
}
