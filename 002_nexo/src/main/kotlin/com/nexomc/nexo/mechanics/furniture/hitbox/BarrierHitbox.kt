package com.nexomc.nexo.mechanics.furniture.hitbox

import com.nexomc.nexo.mechanics.furniture.BlockLocation
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.block.data.BlockData
import org.bukkit.block.data.Waterlogged

/** A barrier block standing for a furniture's hitbox; it holds water where the block it hides does. */
class BarrierHitbox(location: Location) : BlockLocation(location) {
    private val world: World = location.world

    val barrierData: Waterlogged get() = barrierData(true) as Waterlogged

    fun barrierData(waterloggable: Boolean): BlockData = Material.BARRIER.createBlockData {
        (it as Waterlogged).isWaterlogged = waterloggable && world.getBlockAt(x, y, z).type == Material.WATER
    }
}
