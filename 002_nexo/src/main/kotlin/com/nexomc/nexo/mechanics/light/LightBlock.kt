package com.nexomc.nexo.mechanics.light

import com.nexomc.nexo.mechanics.furniture.BlockLocation
import org.bukkit.Location
import org.bukkit.block.data.BlockData

/** A light block of a furniture, at a block position or an offset from its base. */
class LightBlock(location: Location, val lightData: BlockData) : BlockLocation(location)
