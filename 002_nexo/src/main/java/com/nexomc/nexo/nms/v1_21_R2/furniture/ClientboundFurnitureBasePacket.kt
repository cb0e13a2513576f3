/*
 * Builds an entity metadata packet describing how a furniture's item display should look, using
 * the entity's own transformation and the furniture mechanic's display properties. Construction
 * runs in order: it resolves or creates the shared FurnitureBaseEntity in
 * IFurniturePacketManager.furnitureBaseMap, turns it into metadata values, then wraps them in
 * metadataPacket. The packet's own handler does nothing, so callers send metadataPacket rather
 * than this object.
 */
package com.nexomc.nexo.nms.v1_21_R2.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureBaseEntity
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.EntityMetadatas
import com.ticxo.modelengine.api.ModelEngineAPI
import io.papermc.paper.adventure.PaperAdventure
import it.unimi.dsi.fastutil.objects.Object2ObjectFunction
import net.kyori.adventure.text.Component
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketType
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.network.syncher.DataWatcherSerializer
import org.bukkit.craftbukkit.v1_21_R2.inventory.CraftItemStack
import org.bukkit.entity.ItemDisplay
import java.util.Optional

class ClientboundFurnitureBasePacket(
    val baseEntity: ItemDisplay,
    val mechanic: FurnitureMechanic,
) : Packet<PacketListenerPlayOut> {

    /**
     * Kotlin runs property initializers in declaration order, so furnitureBase must be declared
     * before dataValues, and dataValues before metadataPacket.
     */
    private val furnitureBase = furnitureBase()
    /**
     * With no furniture base, the metadata packet is still built but carries an empty value list.
     */
    private val dataValues: List<DataWatcher.c<*>> = if (furnitureBase != null) dataValues(furnitureBase) ?: emptyList() else emptyList()
    val metadataPacket: PacketPlayOutEntityMetadata? = PacketPlayOutEntityMetadata(baseEntity.entityId, dataValues)

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> = GamePacketTypes.aF
    override fun a(handler: PacketListenerPlayOut) {}

    /**
     * Returns null for an invalid entity, or for a ModelEngine mechanic whose blueprint is
     * registered, so such furniture gets no display values here.
     */
    private fun furnitureBase(): FurnitureBaseEntity? {
        if (!baseEntity.isValid) return null
        if (mechanic.isModelEngine && ModelEngineAPI.getBlueprint(mechanic.modelEngineID) != null) return null

        // Keyed by entity UUID, so repeated packets for one entity reuse a single
        // FurnitureBaseEntity, created only on the first call.
        return IFurniturePacketManager.furnitureBaseMap.computeIfAbsent(baseEntity.uniqueId, Object2ObjectFunction { FurnitureBaseEntity(baseEntity, mechanic) })
    }

    private fun dataValues(furnitureBase: FurnitureBaseEntity): List<DataWatcher.c<*>> {
        val data = mutableListOf<DataWatcher.c<*>>()
        val properties = furnitureBase.mechanic().properties
        val transformation = baseEntity.transformation

        data += dataValue(0, DataWatcherRegistry.a, 32.toByte())
        data += dataValue(2, DataWatcherRegistry.g, Optional.of(PaperAdventure.asVanilla(Component.empty())))
        data += dataValue(3, DataWatcherRegistry.k, false)

        data += dataValue(9, DataWatcherRegistry.b, 0)
        data += dataValue(20, DataWatcherRegistry.d, properties.displayWidth)
        data += dataValue(21, DataWatcherRegistry.d, properties.displayHeight)

        // These optional properties are left out of the packet entirely when they are null.
        properties.viewRange?.let { data += dataValue(17, DataWatcherRegistry.d, it) }
        properties.shadowRadius?.let { data += dataValue(18, DataWatcherRegistry.d, it) }
        properties.shadowStrength?.let { data += dataValue(19, DataWatcherRegistry.d, it) }

        properties.trackingRotation?.ordinal?.toByte()?.let { data += dataValue(15, DataWatcherRegistry.a, it) }
        // Packs both light levels into one int, e.g. blockLight 15 and skyLight 15 give (15 shl 4)
        // or (15 shl 20) = 240 or 15728640 = 15728880.
        properties.brightness?.let { data += dataValue(16, DataWatcherRegistry.b, (it.blockLight shl 4) or (it.skyLight shl 20)) }
        properties.glowColor?.asRGB()?.let { data += dataValue(22, DataWatcherRegistry.b, it) }

        // Entity values that still hold the defaults fall back to the mechanic's configured transformation
        data += dataValue(11, DataWatcherRegistry.D, transformation.translation.takeUnless { EntityMetadatas.DEFAULT_TRANSLATION == it } ?: properties.translation)
        data += dataValue(12, DataWatcherRegistry.D, transformation.scale.takeUnless { EntityMetadatas.DEFAULT_SCALE == it } ?: properties.scale)
        data += dataValue(13, DataWatcherRegistry.E, transformation.leftRotation.takeUnless { EntityMetadatas.DEFAULT_ROTATION == it } ?: properties.leftRotation)
        data += dataValue(14, DataWatcherRegistry.E, transformation.rightRotation.takeUnless { EntityMetadatas.DEFAULT_ROTATION == it } ?: properties.rightRotation)

        // Converts the base's Bukkit item into a server-side stack for the serializer.
        val stack = CraftItemStack.asNMSCopy(furnitureBase.itemStack)
        data += dataValue(23, DataWatcherRegistry.h, stack)
        data += dataValue(24, DataWatcherRegistry.a, properties.displayTransform.ordinal.toByte())

        return data
    }

    /**
     * Binding one type parameter makes the compiler reject a value whose type does not match its
     * serializer.
     */
    private fun <T> dataValue(id: Int, serializer: DataWatcherSerializer<T>, value: T): DataWatcher.c<T> =
        DataWatcher.c(id, serializer, value)
}
