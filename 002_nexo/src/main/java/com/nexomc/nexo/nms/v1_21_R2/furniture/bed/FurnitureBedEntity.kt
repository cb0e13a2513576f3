/*
 * Backs a furniture bed with an Interaction entity bound to an ItemDisplay, its mechanic and its
 * bed settings. spawn positions the entity, adds it to the location's world and tags it with the
 * furniture item ID and its UUID. When the p override accepts a player, it records that player and
 * spawns a FurnitureBedPacket for them. h refreshes that packet, and a successful removePassenger
 * removes it.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture.bed

import com.jeff_media.morepersistentdatatypes.DataType
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import java.util.UUID
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.entity.Interaction
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_21_R2.CraftWorld
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.persistence.PersistentDataType

class FurnitureBedEntity(
	val baseEntity: ItemDisplay,
	val mechanic: FurnitureMechanic,
	val bed: FurnitureBed
) : Interaction(EntityTypes.ap, (baseEntity.world as CraftWorld).getHandle()), IFurnitureBedEntity {

    private var seatPlayer: Player? = null
    /**
     * Non-null between an accepted p call and a successful removePassenger.
     */
    private var bedPacket: FurnitureBedPacket? = null

    init {
        // Keeps this entity out of saved world data, so it exists only while spawned at runtime.
        persist = false
        a(0.1f)
        b(0.1f)
        this.N = dM()
        r(N)
    }

	override fun spawn(location: Location): UUID {
		o(location.x, location.y, location.z)
        (location.world as CraftWorld).handle.b(this)
        bukkitEntity.persistentDataContainer.set(FurnitureMechanic.FURNITURE_KEY, PersistentDataType.STRING, mechanic.itemID)
        // The same UUID stored here is returned, so callers can match the bed key back to this
        // entity.
        bukkitEntity.persistentDataContainer.set(FurnitureBed.BED_KEY, DataType.UUID, at)
        return at
    }

    override fun p(passenger: Entity) {
        // Non-player passengers return before the parent call, so they get no packet.
        val player = passenger.bukkitEntity as? Player ?: return
        super.p(passenger)
        seatPlayer = player
        bedPacket = FurnitureBedPacket(player, baseEntity, mechanic, this, bed).apply { spawn() }
    }

    override fun removePassenger(passenger: Entity, suppressCancellation: Boolean): Boolean {
        // If the parent refuses the removal, the existing packet is kept.
        if (!super.removePassenger(passenger, suppressCancellation))
            return false
        a(dB(), dD(), dH())
        bedPacket?.remove()
        bedPacket = null
        return true
    }

    // Only refreshes the bed packet; the parent implementation is not called
    override fun h() {
        bedPacket?.refresh()
        if (bL() && valid)
            return
    }

    // Intentionally left empty
    override fun bW() {

    }

    override fun cb(): Boolean {
        return false
    }
}
