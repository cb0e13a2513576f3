package com.nexomc.nexo.mechanics.furniture

import com.destroystokyo.paper.event.player.PlayerUseUnknownEntityEvent
import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDismountEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.persistence.PersistentDataType

/**
 * Furniture in the world: a furniture item used on a block places it, its parts are shown to the players who see it
 * (and to those who join later), breaking a hitbox removes it, using it lays the player in a free bed of it (the version's
 * bed entity, which the player rides until getting off) or else switches a toggleable light.
 */
class FurnitureListener(private val factory: FurnitureFactory, private val bedEntityHandler: IFurnitureBedEntityHandler) : Listener {
    /** The bed entities in the world: the base entity and the bed each stands in. */
    private val bedEntities = mutableMapOf<UUID, Pair<UUID, FurnitureBed>>()

    @EventHandler
    fun onUse(event: PlayerInteractEvent) {
        val block = event.clickedBlock?.takeIf { event.action == Action.RIGHT_CLICK_BLOCK } ?: return
        IFurniturePacketManager.baseEntityFromHitbox(BlockLocation(block.location))?.let { baseEntity ->
            event.isCancelled = true
            return use(event.player, baseEntity)
        }
        val mechanic = factory.mechanics[NexoItems.idFromItem(event.item) ?: return] ?: return
        event.isCancelled = true
        place(mechanic, block.getRelative(event.blockFace).location, event.player.location.yaw)
    }

    @EventHandler(priority = EventPriority.MONITOR)
    fun onJoin(event: PlayerJoinEvent) {
        for (baseEntity in event.player.world.getEntitiesByClass(ItemDisplay::class.java)) {
            val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: continue
            if (event.player in baseEntity.trackedBy) show(baseEntity, mechanic, event.player)
        }
    }

    @EventHandler
    fun onBreak(event: BlockBreakEvent) {
        val baseEntity = IFurniturePacketManager.baseEntityFromHitbox(BlockLocation(event.block.location)) ?: return
        // The barrier is only the client's; a block it hides stays.
        event.isCancelled = true
        remove(baseEntity)
    }

    @EventHandler
    fun onHitboxEntity(event: PlayerUseUnknownEntityEvent) {
        val baseEntity = IFurniturePacketManager.baseEntityFromHitbox(event.entityId) ?: return
        if (event.isAttack) remove(baseEntity) else use(event.player, baseEntity)
    }

    /** Getting off a bed leaves it free: its bed entity goes. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onDismount(event: EntityDismountEvent) {
        if (bedEntities.remove(event.dismounted.uniqueId) != null) event.dismounted.remove()
    }

    /** The base item display in the block, turned as the player faces (in quarter turns), tagged with the item's id. */
    private fun place(mechanic: FurnitureMechanic, block: Location, playerYaw: Float) {
        val location = block.toCenterLocation().apply { yaw = Math.round(playerYaw / 90f) * 90f }
        val baseEntity = location.world.spawn(location, ItemDisplay::class.java) {
            it.setItemStack(NexoItems.itemFromId(mechanic.itemID)?.build())
            it.persistentDataContainer.set(FurnitureMechanic.FURNITURE_KEY, PersistentDataType.STRING, mechanic.itemID)
        }
        show(baseEntity, mechanic, null)
    }

    private fun show(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player?) = factory.packetManager().run {
        sendFurnitureMetadataPacket(baseEntity, mechanic, player)
        sendHitboxEntityPacket(baseEntity, mechanic, player)
        sendBarrierHitboxPacket(baseEntity, mechanic, player)
        sendLightMechanicPacket(baseEntity, mechanic, player)
    }

    private fun remove(baseEntity: ItemDisplay) {
        val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return
        factory.packetManager().run {
            removeHitboxEntityPacket(baseEntity, mechanic)
            removeBarrierHitboxPacket(baseEntity, mechanic)
            removeLightMechanicPacket(baseEntity, mechanic)
        }
        IFurniturePacketManager.furnitureBaseMap.remove(baseEntity.uniqueId)
        baseEntity.remove()
    }

    private fun use(player: Player, baseEntity: ItemDisplay) {
        if (!lieDown(player, baseEntity)) toggleLight(baseEntity)
    }

    /** The player rides the version's bed entity in the furniture's first free bed; false where there is none. */
    private fun lieDown(player: Player, baseEntity: ItemDisplay): Boolean {
        val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return false
        val bed = mechanic.beds.firstOrNull { bed -> (baseEntity.uniqueId to bed) !in bedEntities.values } ?: return false
        val bedEntity = bedEntityHandler.createBedEntity(baseEntity, mechanic, bed) ?: return false
        val uuid = bedEntity.spawn(baseEntity.location.add(bed.offset(baseEntity.yaw)))
        bedEntities[uuid] = baseEntity.uniqueId to bed
        Bukkit.getEntity(uuid)?.addPassenger(player)
        return true
    }

    private fun toggleLight(baseEntity: ItemDisplay) {
        val mechanic = NexoFurniture.furnitureMechanic(baseEntity)?.takeIf { it.light.toggleable } ?: return
        FurnitureHelpers.toggleLight(baseEntity)
        factory.packetManager().sendLightMechanicPacket(baseEntity, mechanic)
    }
}
