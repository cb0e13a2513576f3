package com.nexomc.nexo.mechanics.furniture.bed

import java.util.UUID
import org.bukkit.Location

/** The entity a player rides while lying in a furniture's bed; the version adapter's own. */
interface IFurnitureBedEntity {
    /** Puts it into the world at that location; its UUID. */
    fun spawn(location: Location): UUID
}
