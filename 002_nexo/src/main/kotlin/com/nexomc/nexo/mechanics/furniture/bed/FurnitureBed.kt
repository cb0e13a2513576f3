package com.nexomc.nexo.mechanics.furniture.bed

import org.bukkit.NamespacedKey

/** A bed of a furniture, where a player lies down; the bed mechanic gives it what its bed packets read. */
class FurnitureBed {
    companion object {
        /** Tags a bed entity with its own UUID. */
        val BED_KEY = NamespacedKey("nexo", "bed")
    }
}
