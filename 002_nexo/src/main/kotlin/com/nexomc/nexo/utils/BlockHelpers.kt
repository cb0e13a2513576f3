package com.nexomc.nexo.utils

import org.bukkit.Location
import org.bukkit.Material

object BlockHelpers {
    /** Blocks that a fake block (a light) may stand in. */
    val REPLACEABLE_BLOCKS: Collection<Material> = setOf(Material.AIR, Material.WATER, Material.LAVA, Material.FIRE)

    /** Whether the location's world and chunk are loaded. */
    fun isLoaded(location: Location): Boolean = location.world != null && location.isChunkLoaded

    /** The centre of the location's block. */
    fun Location.toCenterBlockLocation(): Location = toCenterLocation()
}
