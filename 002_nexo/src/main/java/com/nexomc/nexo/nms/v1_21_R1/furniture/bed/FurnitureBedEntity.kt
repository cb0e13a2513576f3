/*
 * Ties an Interaction entity to a furniture ItemDisplay so it can serve as a bed. spawn places the
 * entity at a location, adds it to that location's world, and tags its persistent data with the
 * mechanic's item ID and the UUID it returns. Adding a Player passenger spawns a
 * FurnitureBedPacket for that player, removing a passenger removes and drops that packet, and l
 * refreshes the packet while it exists.
 */
package com.nexomc.nexo.nms.v1_21_R1.furniture.bed

import com.jeff_media.morepersistentdatatypes.DataType
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntity
import java.util.UUID
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityTypes
import net.minecraft.world.entity.Interaction
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.persistence.PersistentDataType

class FurnitureBedEntity(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic,
    val bed: FurnitureBed
) : Interaction(EntityTypes.ae, (baseEntity.world as CraftWorld).handle), IFurnitureBedEntity {

    private var seatPlayer: Player? = null
    /**
     * Null until a Player is added as a passenger, and null again after a passenger is removed.
     */
    private var bedPacket: FurnitureBedPacket? = null

    init {
        persist = false
        a(0.1F)
        b(0.1F)
        O = dE()
        p(O)
    }

    override fun spawn(location: Location): UUID {
        o(location.x, location.y, location.z)
        (location.world as CraftWorld).handle.b(this)

        bukkitEntity.persistentDataContainer.set(FurnitureMechanic.FURNITURE_KEY, PersistentDataType.STRING, mechanic.itemID)
        bukkitEntity.persistentDataContainer.set(FurnitureBed.BED_KEY, DataType.UUID, ax)
        return ax
    }

    override fun p(passenger: Entity) {
        // Passengers that are not Players return before super.p, so they are never attached.
        val player = passenger.bukkitEntity as? Player ?: return
        super.p(passenger)

        seatPlayer = player
        bedPacket = FurnitureBedPacket(player, baseEntity, this, bed).apply { spawn() }
    }

    override fun removePassenger(passenger: Entity, suppressCancellation: Boolean): Boolean {
        // If the removal fails, the packet is kept.
        if (!super.removePassenger(passenger, suppressCancellation)) return false
        a(dt(), dv(), dz())
        this.bedPacket?.remove()
        this.bedPacket = null

        return true
    }

    override fun bU() = false

    override fun l() {
        bedPacket?.refresh()
        if (!bE() || !valid) return
    }

    override fun bP() {}

}
