/*
 * Declares how a furniture's client-only parts are sent and removed: display metadata, hitbox
 * entities, barrier blocks and light blocks. Its companion holds maps keyed by the base entity's
 * UUID. These maps record what was sent and are shared by every implementation. The lookup
 * functions scan these maps to turn a clicked block or a client entity id back into its base
 * entity and mechanic. Lookups that resolve the base entity go through Bukkit.getEntity, so they
 * yield null once that entity is gone or unloaded.
 */
package com.nexomc.nexo.mechanics.furniture

import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.mechanics.furniture.hitbox.BarrierHitbox
import com.nexomc.nexo.mechanics.light.LightBlock
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.block.data.BlockData
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

/** Sends a furniture's client-side parts; the companion keeps what was sent, by base entity. */
interface IFurniturePacketManager {
    /** To the player, or to every player who sees the furniture. */
    fun sendFurnitureMetadataPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player? = null)

    fun sendHitboxEntityPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player? = null)

    fun sendBarrierHitboxPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player? = null)

    /**
     * FurnitureListener calls this again after toggling the light, so it is resent whenever the
     * light state changes.
     */
    fun sendLightMechanicPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic, player: Player? = null)

    /** To every player who sees the furniture; what was kept of the furniture's parts is forgotten. */
    fun removeHitboxEntityPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic)

    fun removeBarrierHitboxPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic)

    fun removeLightMechanicPacket(baseEntity: ItemDisplay, mechanic: FurnitureMechanic)

    companion object {
        // Packets kept per base entity UUID, one array per furniture.
        val interactionHitboxPacketMap: MutableMap<UUID, Array<IFurniturePacket>> = Object2ObjectOpenHashMap()
        // Hitbox entity ids per furniture, searched one by one in subEntityFromHitbox.
        val interactionHitboxIdMap: MutableCollection<FurnitureSubEntity> = ObjectOpenHashSet()
        val shulkerHitboxPacketMap: MutableMap<UUID, Array<IFurniturePacket>> = Object2ObjectOpenHashMap()
        val shulkerHitboxIdMap: MutableCollection<FurnitureSubEntity> = ObjectOpenHashSet()
        // Barrier positions per base UUID. Matching in baseEntityFromHitbox uses
        // BlockLocation.equals, which compares x, y and z only, not the world.
        val barrierHitboxPositionMap: MutableMap<UUID, Array<BarrierHitbox>> = Object2ObjectOpenHashMap()
        // The same barriers as full Locations, which blockIsHitbox compares together with the
        // world.
        val barrierHitboxLocationMap: MutableMap<UUID, Array<Location>> = Object2ObjectOpenHashMap()
        val lightMechanicPositionMap: MutableMap<UUID, Array<LightBlock>> = Object2ObjectOpenHashMap()
        // FurnitureListener drops an entry here when it removes a furniture.
        val furnitureBaseMap = Object2ObjectOpenHashMap<UUID, FurnitureBaseEntity>()

        // Each read creates new block data rather than sharing one instance.
        val WATER_DATA: BlockData get() = Material.WATER.createBlockData()
        val AIR_DATA: BlockData get() = Material.AIR.createBlockData()

        // The vector's coordinates are cut by toInt and compared with block coordinates, so it
        // should hold a block position. Every barrier of every furniture is scanned.
        fun blockIsHitbox(location: Vector, world: World): Boolean = barrierHitboxLocationMap.values.any { locations ->
            locations.any { it.world == world && it.blockX == location.x.toInt() && it.blockY == location.y.toInt() && it.blockZ == location.z.toInt() }
        }

        // The first furniture whose barriers contain the position wins. The result is null when no
        // barrier matches, or when the base entity is not loaded or not an item display.
        fun baseEntityFromHitbox(location: BlockLocation): ItemDisplay? =
            barrierHitboxPositionMap.entries.firstOrNull { (_, barriers) -> location in barriers }?.let { Bukkit.getEntity(it.key) as? ItemDisplay }

        // The mechanic comes from the base entity's tag, so this needs the base entity to be
        // loaded.
        fun mechanicFromHitbox(location: BlockLocation): FurnitureMechanic? = baseEntityFromHitbox(location)?.let(NexoFurniture::furnitureMechanic)

        // Unlike the block version, this reads the mechanic kept in the sub entity, so it does not
        // need the base entity.
        fun mechanicFromHitbox(entityId: Int): FurnitureMechanic? = subEntityFromHitbox(entityId)?.mechanic

        fun baseEntityFromHitbox(entityId: Int): ItemDisplay? =
            subEntityFromHitbox(entityId)?.let { Bukkit.getEntity(it.baseUuid) as? ItemDisplay }

        // Joins both collections into a new list on each call, with interaction entities ahead of
        // shulkers.
        private fun subEntityFromHitbox(entityId: Int): FurnitureSubEntity? =
            (interactionHitboxIdMap + shulkerHitboxIdMap).firstOrNull { entityId in it.entityIds }
    }
}
