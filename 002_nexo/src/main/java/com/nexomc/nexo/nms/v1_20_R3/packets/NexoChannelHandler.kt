package com.nexomc.nexo.nms.v1_20_R3.packets

import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.v1_20_R3.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_20_R3.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_20_R3.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_20_R3.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_20_R3.furniture.ClientboundSendFurnitureLightsPacket
import com.nexomc.nexo.utils.BlockHelpers
import com.nexomc.nexo.utils.SchedulerUtils
import com.nexomc.nexo.utils.printOnFailure
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import kotlin.reflect.KClass
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.network.protocol.game.PacketPlayOutUnloadChunk
import net.minecraft.world.level.ChunkCoordIntPair
import org.bukkit.Bukkit
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

/**
 * One handler per player, on 1.20.4 for furniture only: the furniture packets become the vanilla packets they carry,
 * and the fake barrier and light blocks are kept when the client's chunks or blocks change.
 */
class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {
    inline fun <reified T : Packet<*>> registerTransformer(noinline transformer: (T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> =
        T::class to { packet -> transformer(packet as T) }

    // Readers only inspect the packet and pass it on unchanged
    inline fun <reified T : Packet<*>> registerReader(noinline reader: (T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> =
        T::class to { packet -> reader(packet as T) ; packet }

    /** Each packet class to the packet to send in its place, or null to drop it. */
    private val packetTransformers: Map<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(mapOf(
        registerTransformer(ClientboundEntityHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundSendBarrierHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundRemoveBarrierHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundSendFurnitureLightsPacket::wrappedPacket),
        registerTransformer(ClientboundRemoveFurnitureLightsPacket::wrappedPacket),

        registerReader<PacketPlayOutUnloadChunk> { resendChunk(it.b()) },
        registerReader<ClientboundLevelChunkWithLightPacket> { resendChunk(ChunkCoordIntPair(it.b(), it.e())) },

        // Drop block updates to air that target a furniture hitbox block
        registerTransformer<PacketPlayOutBlockChange> {
            it.takeUnless { it.c.i() && IFurniturePacketManager.blockIsHitbox(Vector(it.e().u(), it.e().v(), it.e().w()), player.world) }
        },
        registerReader(::resendMultiBlockChange),
    ))

    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        if (msg !is Packet<*>) return super.write(ctx, msg, promise)
        // A null result drops the packet.
        val packet = transformPacket(msg) ?: return
        super.write(ctx, packet, promise)
    }

    fun transformPacket(packet: Packet<*>): Packet<*>? {
        val packetTransformer = packetTransformers[packet::class] ?: return packet
        // On failure the original packet is passed on
        return runCatching { packetTransformer(packet) }.printOnFailure().getOrDefault(packet)
    }

    // A chunk the player's world has loaded: one tick later the barriers and lights of the furniture in it go to this player again
    private fun resendChunk(pair: ChunkCoordIntPair) {
        val packetManager = FurnitureFactory.instance()?.packetManager() ?: return
        if (!player.world.isChunkLoaded(pair.e, pair.f)) return
        val world = player.world.uid
        val barrierHitboxes = IFurniturePacketManager.barrierHitboxLocationMap.filterValues {
            it.any { location -> location.run { BlockHelpers.isLoaded(this) && this.world.uid == world && ChunkCoordIntPair(this.blockX shr 4, this.blockZ shr 4) == pair } }
        }.keys
        if (barrierHitboxes.isEmpty()) return
        SchedulerUtils.syncDelayedTask(1) {
            barrierHitboxes.forEach {
                val baseEntity = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) {
                    val furnitureMechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@runAtEntity
                    packetManager.sendBarrierHitboxPacket(baseEntity, furnitureMechanic, player)
                    packetManager.sendLightMechanicPacket(baseEntity, furnitureMechanic, player)
                }
            }
        }
    }

    // Hitbox blocks set to air: two ticks later their furniture's barriers and lights go to every viewer again
    private fun resendMultiBlockChange(packet: PacketPlayOutMultiBlockChange) {
        val packetManager = FurnitureFactory.instance()?.packetManager() ?: return
        val locations = mutableSetOf<BlockLocation>()
        packet.a { blockPos, blockState ->
            if (blockState.i()) locations.add(BlockLocation(blockPos.u(), blockPos.v(), blockPos.w()))
        }
        if (locations.isEmpty()) return
        SchedulerUtils.syncDelayedTask(2) {
            locations.forEach { location ->
                val baseEntity = IFurniturePacketManager.baseEntityFromHitbox(location) ?: return@forEach
                SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) {
                    val furnitureMechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@runAtEntity
                    packetManager.sendBarrierHitboxPacket(baseEntity, furnitureMechanic)
                    packetManager.sendLightMechanicPacket(baseEntity, furnitureMechanic)
                }
            }
        }
    }
}
