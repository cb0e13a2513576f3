/*
 * Provides an interaction entity that stands in for a furniture bed next to its item display and
 * is never saved with the world. After construction, spawn adds it to the world and tags it with
 * the furniture item ID and the value it returns. When a player becomes its passenger, a
 * FurnitureBedPacket is spawned for that player. Removing the passenger removes that packet, and l
 * refreshes it meanwhile.
 */
package com.nexomc.nexo.nms.v1_20_R4.furniture.bed

import com.jeff_media.morepersistentdatatypes.DataType
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import java.util.UUID
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.entity.Interaction
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.persistence.PersistentDataType

class FurnitureBedEntity(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic, val bed: FurnitureBed) : Interaction(
    EntityTypes.ae, (baseEntity.world as CraftWorld).handle
), IFurnitureBedEntity {

    private var seatPlayer: Player? = null
    /**
     * Non-null only after a player was accepted by p and until a successful removePassenger.
     */
    private var bedPacket: FurnitureBedPacket? = null

    init {
        persist = false
        a(0.1f); b(0.1f)
        O = dF(); o(O)
    }

    override fun spawn(location: Location): UUID {
        p(location.x, location.y, location.z)
        location.world.let { (it as CraftWorld).handle.b(this) }

        bukkitEntity.persistentDataContainer.set(FurnitureMechanic.FURNITURE_KEY, PersistentDataType.STRING, mechanic.itemID)
        // The same value is stored under BED_KEY and returned, so callers can find this entity
        // from its tags.
        bukkitEntity.persistentDataContainer.set(FurnitureBed.BED_KEY, DataType.UUID, az)
        return az
    }

    override fun p(passenger: Entity) {
        // Non-player passengers return before super.p, so they are never attached and no packet is
        // made.
        val player = passenger.bukkitEntity as? Player ?: return
        super.p(passenger)
        this.seatPlayer = player
        bedPacket = FurnitureBedPacket(player, baseEntity, this, bed).also { it.spawn() }
    }

    override fun removePassenger(passenger: Entity, suppressCancellation: Boolean): Boolean {
        // If removal is refused, the packet stays in place.
        if (!super.removePassenger(passenger, suppressCancellation)) return false
        a(du(), dw(), dA())
        bedPacket?.remove()
        bedPacket = null
        return true
    }

    override fun l() {
        bedPacket?.refresh()
        if (bD() && valid) return
    }

    override fun bT(): Boolean = false
}
