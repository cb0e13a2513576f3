/*
 * Builds the metadata packet that gives a furniture's item display base its look on clients. The
 * base wrapper is fetched from the packet manager's map or created once per base UUID. dataValues
 * then reads the mechanic's properties and the entity's own transformation into indexed entity
 * data values. Properties left unset add no value, so the client keeps whatever it already has at
 * those indices.
 */
package com.nexomc.nexo.nms.v1_21_R4.furniture

import com.nexomc.nexo.mechanics.furniture.FurnitureBaseEntity
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.EntityMetadatas
import com.ticxo.modelengine.api.ModelEngineAPI
import io.papermc.paper.adventure.PaperAdventure
import it.unimi.dsi.fastutil.objects.Object2ObjectFunction
import java.util.Optional
import net.kyori.adventure.text.Component
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketType
import net.minecraft.network.protocol.game.GamePacketTypes
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.network.syncher.DataWatcherSerializer
import org.bukkit.craftbukkit.v1_21_R4.inventory.CraftItemStack
import org.bukkit.entity.ItemDisplay

@Suppress("UnstableApiUsage")
class ClientboundFurnitureBasePacket(val baseEntity: ItemDisplay, val mechanic: FurnitureMechanic) : Packet<PacketListenerPlayOut> {

    private val furnitureBase = furnitureBase(baseEntity, mechanic)
    /**
     * Without a base wrapper the list is empty.
     */
    private val dataValues = furnitureBase?.let { dataValues(it, baseEntity) } ?: emptyList()
    /**
     * Always constructed, so it is never null here; with no wrapper it carries no values.
     */
    val metadataPacket: PacketPlayOutEntityMetadata? = PacketPlayOutEntityMetadata(baseEntity.entityId, dataValues)

    override fun a(): PacketType<out Packet<PacketListenerPlayOut>> {
        return GamePacketTypes.aF
    }

    /**
     * Handling does nothing; clients receive metadataPacket.
     */
    override fun a(handler: PacketListenerPlayOut) {}

    private fun furnitureBase(baseEntity: ItemDisplay, mechanic: FurnitureMechanic): FurnitureBaseEntity? {
        if (!baseEntity.isValid) return null
        // Any ModelEngine blueprint for the mechanic, with or without a main hitbox, leaves the
        // base without data.
        if (mechanic.isModelEngine && ModelEngineAPI.getBlueprint(mechanic.modelEngineID) != null) return null
        // Created on the first call for a base UUID; later calls return the stored wrapper.
        return IFurniturePacketManager.furnitureBaseMap.computeIfAbsent(baseEntity.uniqueId, Object2ObjectFunction { FurnitureBaseEntity(baseEntity, mechanic) })
    }

    private fun dataValues(furnitureBase: FurnitureBaseEntity, baseEntity: ItemDisplay): MutableList<DataWatcher.c<*>> {
        val data = ArrayList<DataWatcher.c<*>>()
        val properties = furnitureBase.mechanic().properties
        val transformation = baseEntity.transformation

        // Entity flags: invisible
        data.add(dataValue(0, DataWatcherRegistry.a, 32))
        data.add(dataValue(2, DataWatcherRegistry.g, Optional.of(PaperAdventure.asVanilla(Component.empty()))))
        data.add(dataValue(3, DataWatcherRegistry.k, false))
        data.add(dataValue(9, DataWatcherRegistry.b, 0))

        data.add(dataValue(20, DataWatcherRegistry.d, properties.displayWidth))
        data.add(dataValue(21, DataWatcherRegistry.d, properties.displayHeight))

        // These optional display properties are added only when set; a null one leaves its index
        // out of the packet.
        properties.viewRange?.let { data.add(dataValue(17, DataWatcherRegistry.d, it)) }
        properties.shadowRadius?.let { data.add(dataValue(18, DataWatcherRegistry.d, it)) }
        properties.shadowStrength?.let { data.add(dataValue(19, DataWatcherRegistry.d, it)) }

        properties.trackingRotation?.let { data.add(dataValue(15, DataWatcherRegistry.a, it.ordinal.toByte())) }
        // Packs the light levels into one int: block light 15 and sky light 10 give 240 or
        // 10485760 = 10486000.
        properties.brightness?.let { data.add(dataValue(16, DataWatcherRegistry.b, (it.blockLight shl 4) or (it.skyLight shl 20))) }
        properties.glowColor?.let { data.add(dataValue(22, DataWatcherRegistry.b, it.asRGB())) }

        val translation = transformation.translation
        // The entity's own translation wins when it differs from the default; otherwise the
        // mechanic's configured translation is sent. Scale and both rotations below follow the
        // same rule.
        data.add(dataValue(11, DataWatcherRegistry.D, if (EntityMetadatas.DEFAULT_TRANSLATION != translation) translation else properties.translation))

        val scale = transformation.scale
        data.add(dataValue(12, DataWatcherRegistry.D, if (EntityMetadatas.DEFAULT_SCALE != scale) scale else properties.scale))

        val leftRotation = transformation.leftRotation
        data.add(dataValue(13, DataWatcherRegistry.E, if (EntityMetadatas.DEFAULT_ROTATION != leftRotation) leftRotation else properties.leftRotation))

        val rightRotation = transformation.rightRotation
        data.add(dataValue(14, DataWatcherRegistry.E, if (EntityMetadatas.DEFAULT_ROTATION != rightRotation) rightRotation else properties.rightRotation))

        // Sends an NMS copy of the wrapper's item stack.
        val stack = CraftItemStack.asNMSCopy(furnitureBase.getItemStack())
        data.add(dataValue(23, DataWatcherRegistry.h, stack))
        // The display transform is sent as its enum ordinal in a byte, like tracking rotation
        // above.
        data.add(dataValue(24, DataWatcherRegistry.a, properties.displayTransform.ordinal.toByte()))

        return data
    }

    /**
     * The caller picks each index and serializer; this only pairs them with the value.
     */
    private fun <T> dataValue(id: Int, serializer: DataWatcherSerializer<T>, value: T): DataWatcher.c<T> {
        return DataWatcher.c(id, serializer, value)
    }
}
