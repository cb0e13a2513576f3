package com.nexomc.nexo.nms.v1_21_R2.furniture.bed

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import java.util.Optional
import kotlin.math.floor
import net.minecraft.core.BlockPosition
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.world.entity.EntityPose
import org.bukkit.craftbukkit.v1_21_R2.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player

/**
 * Shows the player lying in the bed, to them and to the players who see the furniture: their pose is sleeping, their
 * sleeping place the bed entity's block. Refreshed each tick while they lie there (the server sends their own pose
 * otherwise); removed, they stand again.
 */
class FurnitureBedPacket(
    val player: Player,
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic,
    val bedEntity: FurnitureBedEntity,
    val bed: FurnitureBed
) {
    fun spawn() = send(EntityPose.c, Optional.of(BlockPosition(floor(bedEntity.dB()).toInt(), floor(bedEntity.dD()).toInt(), floor(bedEntity.dH()).toInt())))

    fun refresh() = spawn()

    fun remove() = send(EntityPose.a, Optional.empty())

    private fun send(pose: EntityPose, sleepingPosition: Optional<BlockPosition>) {
        val packet = PacketPlayOutEntityMetadata(player.entityId, listOf(
            DataWatcher.c(POSE, DataWatcherRegistry.w, pose),
            DataWatcher.c(SLEEPING_POSITION, DataWatcherRegistry.p, sleepingPosition)
        ))
        (baseEntity.trackedBy + player).forEach { (it as CraftPlayer).handle.f.b(packet) }
    }

    companion object {
        // The entity data of an entity's pose and of a living entity's sleeping place
        private const val POSE = 6
        private const val SLEEPING_POSITION = 14
    }
}
