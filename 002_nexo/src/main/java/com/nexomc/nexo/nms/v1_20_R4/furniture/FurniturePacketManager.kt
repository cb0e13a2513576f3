/*
 * Builds a furniture's packets for its display metadata, hitbox entities, barrier hitboxes and
 * light blocks, and sends them to one player or to every player tracking the base entity. Each
 * send call builds a fresh packet. The hitbox, barrier and light parts use shared maps in
 * IFurniturePacketManager's companion, keyed by the base entity's UUID. Each remove method first
 * sends the matching removal packet to the trackers, then drops that UUID's entries, so a later
 * send starts over.
 */
package com.nexomc.nexo.nms.v1_20_R4.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.barrierHitboxLocationMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.barrierHitboxPositionMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.interactionHitboxIdMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.interactionHitboxPacketMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.lightMechanicPositionMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.shulkerHitboxIdMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.shulkerHitboxPacketMap
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player

/**
 * Sends a furniture's client-side parts to the player given, else to every player who sees its base entity, as the
 * packets that each player's NexoChannelHandler turns into vanilla ones.
 */
class FurniturePacketManager : IFurniturePacketManager {
    override fun sendFurnitureMetadataPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player?) =
        send(baseEntity, player, ClientboundFurnitureBasePacket(baseEntity, mechanic))

    override fun sendHitboxEntityPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player?) =
        send(baseEntity, player, ClientboundEntityHitboxPacket(baseEntity, mechanic))

    override fun sendBarrierHitboxPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player?) {
        // With no barriers configured nothing is sent at all, not even an empty packet.
        if (mechanic.hitbox.barriers.isNotEmpty()) send(baseEntity, player, ClientboundSendBarrierHitboxPacket(baseEntity, mechanic))
    }

    override fun sendLightMechanicPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player?) {
        if (mechanic.light.lightBlocks.isNotEmpty()) send(baseEntity, player, ClientboundSendFurnitureLightsPacket(baseEntity, mechanic))
    }

    override fun removeHitboxEntityPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic) {
        val uuid = baseEntity.uniqueId
        // The ids are gathered from both sub-entity lists before those lists are cleared below;
        // reversing the order would leave nothing to destroy on the clients.
        val entityIds = (interactionHitboxIdMap + shulkerHitboxIdMap).filter { it.baseUuid == uuid }.flatMap { it.entityIds }
        interactionHitboxIdMap.removeIf { it.baseUuid == uuid }
        shulkerHitboxIdMap.removeIf { it.baseUuid == uuid }
        // Both the id entries and the cached packets for this UUID are discarded, so nothing stale
        // is left for a later send.
        interactionHitboxPacketMap.remove(uuid)
        shulkerHitboxPacketMap.remove(uuid)
        // All ids go out in one destroy packet, always to the trackers, since removal takes no
        // player.
        if (entityIds.isNotEmpty()) send(baseEntity, null, PacketPlayOutEntityDestroy(*entityIds.toIntArray()))
    }

    override fun removeBarrierHitboxPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic) {
        if (mechanic.hitbox.barriers.isNotEmpty()) send(baseEntity, null, ClientboundRemoveBarrierHitboxPacket(baseEntity, mechanic))
        // The cached positions are dropped even when no barriers were configured.
        barrierHitboxPositionMap.remove(baseEntity.uniqueId)
        barrierHitboxLocationMap.remove(baseEntity.uniqueId)
    }

    override fun removeLightMechanicPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic) {
        if (mechanic.light.lightBlocks.isNotEmpty()) send(baseEntity, null, ClientboundRemoveFurnitureLightsPacket(baseEntity, mechanic))
        lightMechanicPositionMap.remove(baseEntity.uniqueId)
    }

    /**
     * A given player gets the packet alone; with null, each player in baseEntity.trackedBy gets it
     * through f.b on their server handle. Every recipient is cast to CraftPlayer.
     */
    private fun send(baseEntity: ItemDisplay, player: Player?, packet: Packet<*>) =
        (player?.let(::setOf) ?: baseEntity.trackedBy).forEach { (it as CraftPlayer).handle.f.b(packet) }
}
