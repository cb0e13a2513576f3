/*
 * Sits in a player's Netty pipeline and rewrites or inspects game packets as they pass through the
 * connection in either direction. Both write and channelRead send each packet to transformPacket,
 * which looks up a function by the packet's exact runtime class in packetTransformers. A
 * transformer returns a replacement packet, or null to drop the packet. A reader edits the packet
 * in place through reflection and passes the same instance on. Many entries run chat components
 * through the private transformGlyphs, which converts them to Adventure, applies glyph handling
 * for the player's locale and converts them back. The furniture entries unwrap custom wrapper
 * packets, hide block changes at hitbox positions, and schedule hitbox and light packets to be
 * sent again when chunks or blocks are sent.
 */
package com.nexomc.nexo.nms.v1_21_R1.packets

import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.GlyphHandlers.escapeGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.transformGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.unescapeGlyphs
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundFurnitureBasePacket
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R1.furniture.ClientboundSendFurnitureLightsPacket
import com.nexomc.nexo.utils.AdventureUtils
import com.nexomc.nexo.utils.BlockHelpers
import com.nexomc.nexo.utils.SchedulerUtils
import com.nexomc.nexo.utils.blocksounds.BlockSounds
import com.nexomc.nexo.utils.deserialize
import com.nexomc.nexo.utils.printOnFailure
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.papermc.paper.adventure.AdventureComponent
import io.papermc.paper.adventure.PaperAdventure
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import kotlin.reflect.KClass
import net.minecraft.core.Holder
import net.minecraft.network.chat.ChatMessageType
import net.minecraft.network.chat.IChatBaseComponent
import net.minecraft.network.chat.IChatMutableComponent
import net.minecraft.network.chat.contents.LiteralContents
import net.minecraft.network.chat.contents.TranslatableContents
import net.minecraft.network.chat.numbers.BlankFormat
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket
import net.minecraft.network.protocol.common.ClientboundServerLinksPacket
import net.minecraft.network.protocol.game.ClientboundBundlePacket
import net.minecraft.network.protocol.game.ClientboundDisguisedChatPacket
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket
import net.minecraft.network.protocol.game.ClientboundServerDataPacket
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket
import net.minecraft.network.protocol.game.PacketListenerPlayOut
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange
import net.minecraft.network.protocol.game.PacketPlayOutBoss
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange
import net.minecraft.network.protocol.game.PacketPlayOutNamedSoundEffect
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow
import net.minecraft.network.protocol.game.PacketPlayOutPlayerListHeaderFooter
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardObjective
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam
import net.minecraft.network.protocol.game.PacketPlayOutUnloadChunk
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.network.syncher.DataWatcherSerializer
import net.minecraft.resources.MinecraftKey
import net.minecraft.server.ServerLinks
import net.minecraft.server.level.EntityPlayer
import net.minecraft.sounds.SoundEffect
import net.minecraft.world.level.ChunkCoordIntPair
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

/**
 * Each player connection gets its own handler. The transformer map is built per instance because
 * its lambdas capture player and serverPlayer.
 */
class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {

    /**
     * The reflection handles are resolved once, when the class loads, and every handler instance
     * shares them. A lookup that fails here makes class initialisation throw, so no handler can be
     * created.
     */
    companion object {
        //Boss-bar-related stuff
        private val bossEventOperationField: Field = PacketPlayOutBoss::class.java.getDeclaredField("operation").apply { isAccessible = true }
        /**
         * The nested operation class is found by its simple name. The !! throws during class
         * initialisation if no nested class has that name.
         */
        private val bossEventAddOperation: Class<*> = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "AddOperation" }!!
        private val bossEventAddOperationNameField: Field = bossEventAddOperation.getDeclaredField("name").apply { isAccessible = true }
        private val bossEventUpdateNameOperation: Class<*> = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "UpdateNameOperation" }!!
        /**
         * This method handle is nullable. If it is missing, the UpdateNameOperation branch in the
         * boss reader returns without changing the packet.
         */
        private val bossEventUpdateNameOperationNameMethod: Method? = bossEventUpdateNameOperation.methods.firstOrNull { it.name == "name" }?.apply { isAccessible = true }
        /**
         * This is the one-argument constructor taking an IChatBaseComponent. The boss reader uses
         * it to replace the whole operation object with one that carries the transformed name.
         */
        private val bossEventUpdateNameOperationConstructor: Constructor<*> = bossEventUpdateNameOperation.getDeclaredConstructor(IChatBaseComponent::class.java).apply { isAccessible = true }

        //Scoreboard-related stuff
        private val setObjectiveDisplayNameField: Field = PacketPlayOutScoreboardObjective::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        /**
         * Reflective access to the parameters field of the team packet. The team reader reaches
         * the same value through h().
         */
        private val setPlayerTeamParametersField: Field = PacketPlayOutScoreboardTeam::class.java.getDeclaredField("parameters").apply { isAccessible = true }
        /**
         * These three fields belong to the nested type PacketPlayOutScoreboardTeam.b.
         * transformParameters writes them together.
         */
        private val playerTeamParametersDisplayNameField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        private val playerTeamParametersPlayerPrefixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerPrefix").apply { isAccessible = true }
        private val playerTeamParametersPlayerSuffixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerSuffix").apply { isAccessible = true }

        /**
         * Writes the field reflectively, so the existing packet instance is changed and the reader
         * can return that same object.
         */
        private fun PacketPlayOutScoreboardObjective.setDisplayName(displayName: IChatBaseComponent) {
            setObjectiveDisplayNameField[this] = displayName
        }

        /**
         * Overwrites all three fields in one call. The team reader calls it only after all three
         * transformed values exist.
         */
        private fun PacketPlayOutScoreboardTeam.b.transformParameters(displayName : IChatBaseComponent, playerPrefix: IChatBaseComponent, playerSuffix: IChatBaseComponent) {
            playerTeamParametersDisplayNameField[this] = displayName
            playerTeamParametersPlayerPrefixField[this] = playerPrefix
            playerTeamParametersPlayerSuffixField[this] = playerSuffix
        }
    }

    /**
     * The server-side handle behind the Bukkit player. The chat transformer reads registries from
     * it through dQ().
     */
    private val serverPlayer: EntityPlayer = (player as CraftPlayer).handle
    /**
     * The map is keyed by KClass, so a lookup only matches a packet's exact class, not its
     * superclasses. If two pairs used the same key, mapOf would keep the later one.
     */
    private val packetTransformers: Map<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(mapOf(

        //ClientboundBundlePacket
        registerTransformer<ClientboundBundlePacket> { packet ->
            ClientboundBundlePacket(packet.b().mapNotNull { transformPacket(it) } as MutableIterable<Packet<in PacketListenerPlayOut>>)
        },

        //ClientboundServerLinksPacket
        registerTransformer<ClientboundServerLinksPacket> { packet ->
            ClientboundServerLinksPacket(packet.b().map { untrustedEntry ->
                ServerLinks.UntrustedEntry(untrustedEntry.a().mapRight { it.transformGlyphs() }, untrustedEntry.b())
            })
        },

        //PacketPlayOutScoreboardScore
        registerTransformer<PacketPlayOutScoreboardScore> { packet ->
            val format = if (Settings.HIDE_SCOREBOARD_NUMBERS.toBool()) Optional.of(BlankFormat.a) else packet.h()
            // Rebuilds the score packet and glyph-transforms the optional from g(). When
            // HIDE_SCOREBOARD_NUMBERS is enabled, BlankFormat.a takes the place of the packet's
            // own h() value.
            PacketPlayOutScoreboardScore(packet.b(), packet.e(), packet.f(), packet.g().map { it.transformGlyphs() }, format)
        },

        //PacketPlayOutScoreboardObjectiveName
        registerReader<PacketPlayOutScoreboardObjective> { packet ->
            val component = packet.e()
            // A null component leaves the objective packet untouched.
            if (component != null) packet.setDisplayName(component.transformGlyphs())
        },

        //PacketPlayOutScoreboardTeam
        registerReader<PacketPlayOutScoreboardTeam> { packet ->
            val parameters = packet.h()?.getOrNull() ?: return@registerReader
            // All three values must be non-null. If any one is null, the reader returns, the
            // packet keeps its original text, and any values already transformed here are
            // discarded.
            val displayName = parameters.a()?.transformGlyphs() ?: return@registerReader
            val playerPrefix = parameters.f()?.transformGlyphs() ?: return@registerReader
            val playerSuffix = parameters.g()?.transformGlyphs() ?: return@registerReader
            parameters.transformParameters(displayName, playerPrefix, playerSuffix)
        },

        //ClientboundServerDataPacket
        registerTransformer<ClientboundServerDataPacket> { packet ->
            ClientboundServerDataPacket(packet.b().transformGlyphs(), packet.e())
        },

        //ClientboundDisguisedChatPacket
        registerTransformer<ClientboundDisguisedChatPacket> { packet ->
            ClientboundDisguisedChatPacket(packet.b().transformGlyphs().unescapeGlyphs(), packet.e())
        },

        //ClientboundPlayerChatPacket
        registerTransformer<ClientboundPlayerChatPacket> { packet ->
            val uuid = packet.b()
            // Every part except the unsigned content and the bound chat type is copied unchanged
            // into the rebuilt packet.
            val index = packet.e()
            val signature = packet.f()
            val body = packet.g()
            // When h() is null, the text from g().a() is deserialized and converted to vanilla. So
            // the rebuilt packet always carries a transformed and unescaped unsigned content.
            val component = packet.h() ?: PaperAdventure.asVanilla(deserialize(packet.g().a()))
            val unsignedContent = component?.transformGlyphs()?.unescapeGlyphs()
            val mask = packet.i()
            // Optional.get() throws if the value is empty. transformPacket catches that exception
            // and sends the original packet.
            val key = packet.j().a().e().get()
            val registries = serverPlayer.dQ()
            val senderName = packet.j().b()
            // The sender name is glyph-transformed and bound again with the player's registries,
            // so names show transformed glyphs as well.
            val boundNetworkType = ChatMessageType.a(key, registries, senderName.transformGlyphs())
            ClientboundPlayerChatPacket(uuid, index, signature, body, unsignedContent, mask, boundNetworkType)
        },

        //ClientboundSystemChatPacket
        registerTransformer<ClientboundSystemChatPacket> { packet ->
            ClientboundSystemChatPacket(packet.b().transformGlyphs().unescapeGlyphs(), packet.e())
        },

        //ClientBoundSetTitleTextPacket
        registerTransformer<ClientboundSetTitleTextPacket> { packet ->
            ClientboundSetTitleTextPacket(packet.b().transformGlyphs())
        },

        //ClientBoundSetSubtitleTextPacket
        registerTransformer<ClientboundSetSubtitleTextPacket> { packet ->
            ClientboundSetSubtitleTextPacket(packet.b().transformGlyphs())
        },

        //ClientboundSetActionBarTextPacket
        registerTransformer<ClientboundSetActionBarTextPacket> { packet ->
            ClientboundSetActionBarTextPacket(packet.b().transformGlyphs())
        },

        //PacketPlayOutOpenWindow
        registerTransformer<PacketPlayOutOpenWindow> { packet ->
            PacketPlayOutOpenWindow(packet.b(), packet.e(), packet.f().transformGlyphs())
        },

        //PacketPlayOutPlayerListHeaderFooter
        registerTransformer<PacketPlayOutPlayerListHeaderFooter> { packet ->
            PacketPlayOutPlayerListHeaderFooter(packet.b.transformGlyphs(), packet.c.transformGlyphs())
        },

        //ClientboundResourcePackPushPacket
        registerTransformer<ClientboundResourcePackPushPacket> { packet ->
            ClientboundResourcePackPushPacket(packet.b(), packet.e(), packet.f(), packet.g(), packet.h().map { it.transformGlyphs() })
        },

        //ClientboundDisconnectPacket
        registerTransformer<ClientboundDisconnectPacket> { packet ->
            ClientboundDisconnectPacket(packet.b().transformGlyphs())
        },

        //PacketPlayOutEntityMetadata
        registerTransformer<PacketPlayOutEntityMetadata> { packet ->
            val id = packet.b()
            // Only component values are rebuilt; every other item is kept as it is.
            // AdventureComponent is tested first so it keeps its own serializer, item.b(). Plain
            // vanilla components are re-registered with DataWatcherRegistry.f, or with .g when
            // wrapped in an Optional.
            val list = packet.e().map { item ->
                val value = item.c()
                when {
                    value is AdventureComponent -> DataWatcher.c(item.a(), item.b() as DataWatcherSerializer<AdventureComponent>, AdventureComponent(value.`adventure$component`().transformGlyphs()))
                    value is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.f, value.transformGlyphs())
                    value is Optional<*> -> {
                        when (val comp = value.getOrNull()) {
                            is AdventureComponent -> DataWatcher.c(item.a(), item.b() as DataWatcherSerializer<Optional<AdventureComponent>>, Optional.of(AdventureComponent(comp.`adventure$component`().transformGlyphs())))
                            is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.g, Optional.of(comp.transformGlyphs()))
                            else -> item
                        }
                    }
                    else -> item
                }
            }
            // The rebuilt list goes into a new packet with the same entity id.
            PacketPlayOutEntityMetadata(id, list)
        },

        //ClientboundPlayerInfoUpdatePacket
        registerTransformer<ClientboundPlayerInfoUpdatePacket> { packet ->
            val set = packet.b()
            // Only f() of each entry is glyph-transformed, and a null value stays null. The action
            // set and the other entry fields are copied unchanged.
            val list = packet.e().map { entry ->
                ClientboundPlayerInfoUpdatePacket.b(entry.a(), entry.b(), entry.c(), entry.d(), entry.e(), entry.f()?.transformGlyphs(), entry.g())
            }
            ClientboundPlayerInfoUpdatePacket(set, list)
        },

        //PacketPlayOutBoss
        registerReader<PacketPlayOutBoss> { packet ->
            val operation = bossEventOperationField[packet]
            // The reader dispatches on the operation's simple class name. Any other operation kind
            // leaves the packet as it is.
            when (operation.javaClass.simpleName) {
                "AddOperation" -> {
                    val name = bossEventAddOperationNameField[operation] as IChatBaseComponent
                    // The AddOperation instance is changed in place.
                    bossEventAddOperationNameField[operation] = name.transformGlyphs()
                }
                "UpdateNameOperation" -> {
                    val nameOperation = bossEventUpdateNameOperationNameMethod?.invoke(operation) as? IChatBaseComponent ?: return@registerReader
                    // The packet's operation field is replaced with a new UpdateNameOperation
                    // built around the transformed name.
                    bossEventOperationField[packet] = bossEventUpdateNameOperationConstructor.newInstance(nameOperation.transformGlyphs())
                }
            }
        },

        //ClientboundFurnitureBasePacket
        registerTransformer<ClientboundFurnitureBasePacket>(ClientboundFurnitureBasePacket::metadataPacket),
        //ClientboundEntityHitboxPacket
        registerTransformer<ClientboundEntityHitboxPacket>(ClientboundEntityHitboxPacket::wrappedPacket),
        //ClientboundSendBarrierHitboxPacket
        registerTransformer<ClientboundSendBarrierHitboxPacket>(ClientboundSendBarrierHitboxPacket::wrappedPacket),
        //ClientboundRemoveBarrierHitboxPacket
        registerTransformer<ClientboundRemoveBarrierHitboxPacket>(ClientboundRemoveBarrierHitboxPacket::wrappedPacket),
        //ClientboundSendFurnitureLightsPacket
        registerTransformer<ClientboundSendFurnitureLightsPacket>(ClientboundSendFurnitureLightsPacket::wrappedPacket),
        //ClientboundRemoveFurnitureLightsPacket
        registerTransformer<ClientboundRemoveFurnitureLightsPacket>(ClientboundRemoveFurnitureLightsPacket::wrappedPacket),

        //PacketPlayOutUnloadChunk
        registerReader<PacketPlayOutUnloadChunk> { packet ->
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // The reader continues only if the player's world reports the chunk from b() as
            // loaded. Otherwise nothing is scheduled.
            val chunkPos = packet.b().takeIf { player.getWorld().isChunkLoaded(it.e, it.f) }
                ?: return@registerReader

            // The world uid is read now, on the packet thread, and compared against each hitbox
            // location's world.
            val world = player.world.uid
            // Keeps the hitbox map entries where any location is loaded, is in this world, and
            // falls in this chunk. Shifting right by 4 turns a block coordinate into a chunk
            // coordinate. For example, blockX 37 gives chunk 2, and blockX -1 gives chunk -1,
            // because the arithmetic shift rounds toward negative infinity.
            val result = IFurniturePacketManager.barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { blockLocation ->
                    BlockHelpers.isLoaded(blockLocation)
                        && blockLocation.world.uid == world
                        && ChunkCoordIntPair(blockLocation.blockX shr 4, blockLocation.blockZ shr 4) == chunkPos
                }
            }

            // The keys of the filtered map are the uuids of the furniture base entities.
            val baseUuids = result.keys
            // If no furniture has a hitbox in this chunk, no task is scheduled.
            if (baseUuids.isEmpty()) return@registerReader

            // The resend runs one tick later through SchedulerUtils, not on the channel thread
            // that called this reader.
            SchedulerUtils.syncDelayedTask(1L) {
                for (uuid in baseUuids) {
                    // The entity may have been removed by then, or may not be an ItemDisplay. Such
                    // uuids are skipped.
                    val display = Bukkit.getEntity(uuid) as? ItemDisplay ?: continue

                    // The work runs on the entity's own scheduler. Inside it, the mechanic lookup
                    // can return null, and that entity is then skipped.
                    SchedulerUtils.foliaScheduler.runAtEntity(display) {
                        val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                        // These overloads take the player, so the hitbox and light packets go only
                        // to this connection.
                        packetManager.sendBarrierHitboxPacket(display, mechanic, player)
                        packetManager.sendLightMechanicPacket(display, mechanic, player)
                    }
                }
            }
        },

        //ClientboundLevelChunkWithLightPacket
        registerReader<ClientboundLevelChunkWithLightPacket> { packet ->
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // This works like the unload reader, but the chunk position is built from b() and e()
            // of the chunk packet.
            val chunkPos = ChunkCoordIntPair(packet.b(), packet.e())
                .takeIf { player.getWorld().isChunkLoaded(it.e, it.f) }
                ?: return@registerReader

            // The world uid and the filter match the unload reader. Matching hitboxes are sent
            // again only to this player, one tick later.
            val world = player.world.uid
            val result = IFurniturePacketManager.barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { blockLocation ->
                    BlockHelpers.isLoaded(blockLocation)
                        && blockLocation.world.uid == world
                        && ChunkCoordIntPair(blockLocation.blockX shr 4, blockLocation.blockZ shr 4) == chunkPos
                }
            }

            // Base entity uuids whose hitboxes fall inside the sent chunk.
            val baseUuids = result.keys
            // Chunks with no hitbox furniture schedule nothing.
            if (baseUuids.isEmpty()) return@registerReader

            // The resend is delayed one tick, in the same way as the unload reader.
            SchedulerUtils.syncDelayedTask(1L) {
                for (uuid in baseUuids) {
                    // Uuids that no longer resolve to an ItemDisplay are skipped.
                    val display = Bukkit.getEntity(uuid) as? ItemDisplay ?: continue

                    // Runs at the entity. Entities with no furniture mechanic are skipped.
                    SchedulerUtils.foliaScheduler.runAtEntity(display) {
                        val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                        // These are sent only to this player.
                        packetManager.sendBarrierHitboxPacket(display, mechanic, player)
                        packetManager.sendLightMechanicPacket(display, mechanic, player)
                    }
                }
            }
        },

        //PacketPlayOutBlockChange
        registerTransformer<PacketPlayOutBlockChange> { packet ->
            if (packet.c.i() && IFurniturePacketManager.blockIsHitbox(Vector(packet.e().u(), packet.e().v(), packet.e().w()), player.world)) null else packet
        },

        //PacketPlayOutMultiBlockChange
        registerReader<PacketPlayOutMultiBlockChange> { packet ->
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // A set, so a position listed more than once is handled once.
            val modifiedPositions = mutableSetOf<BlockLocation>()

            // a() calls back for each position and state pair. Only pairs whose state returns true
            // from i() are collected.
            packet.a { pos, blockState ->
                if (blockState.i()) modifiedPositions.add(BlockLocation(pos.u(), pos.v(), pos.w()))
            }

            // When no position qualifies, nothing is scheduled and the packet passes through
            // unchanged.
            if (modifiedPositions.isEmpty()) return@registerReader

            // Runs two ticks later, one tick more than the chunk readers.
            SchedulerUtils.syncDelayedTask(2) {
                for (blockLoc in modifiedPositions) {
                    // Positions that are not part of any furniture hitbox are skipped.
                    val display = IFurniturePacketManager.baseEntityFromHitbox(blockLoc) ?: continue

                    // Runs on the entity's scheduler. Entities without a mechanic are skipped.
                    SchedulerUtils.foliaScheduler.runAtEntity(display) {
                        val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                        // Here the overloads without a player argument are used, unlike the chunk
                        // readers.
                        packetManager.sendBarrierHitboxPacket(display, mechanic)
                        packetManager.sendLightMechanicPacket(display, mechanic)
                    }
                }
            }
        },

        //PacketPlayOutNamedSoundEffect
        registerTransformer<PacketPlayOutNamedSoundEffect> { packet ->
            val event = packet.b().d().right().getOrNull() ?: return@registerTransformer packet
            // The sound id is matched as a string against the parallel vanilla and Nexo lists.
            val sound = event.a().toString()
            // indexOf gives -1 when the sound is not found, and getOrNull(-1) is null, so the
            // stone lists are tried next and then the packet is kept. For example, a sound at
            // index 2 of VANILLA_WOOD_SOUNDS becomes NEXO_WOOD_SOUNDS[2].
            val nexoSound = BlockSounds.NEXO_WOOD_SOUNDS.getOrNull(BlockSounds.VANILLA_WOOD_SOUNDS.indexOf(sound))
                ?: BlockSounds.NEXO_STONE_SOUNDS.getOrNull(BlockSounds.VANILLA_STONE_SOUNDS.indexOf(sound))
                ?: return@registerTransformer packet
            // If the Nexo sound id does not parse as a key, the original packet is sent.
            val key = MinecraftKey.c(nexoSound) ?: return@registerTransformer packet
            // The replacement event is wrapped directly in a Holder. Every other field of the
            // packet is copied unchanged.
            val newEvent: Holder<SoundEffect> = Holder.a(SoundEffect.a(key, event.a(packet.i())))
            PacketPlayOutNamedSoundEffect(
                newEvent,
                packet.e(), packet.f(), packet.g(), packet.h(), packet.i(), packet.j(), packet.k()
            )
        }
    ))

    /**
     * Outbound path. A message that is not a packet is forwarded untouched.
     */
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        if (msg !is Packet<*>) {
            super.write(ctx,msg,promise)
            return
        }
        // A null result drops the packet, for example a block change at a hitbox position.
        val packet = transformPacket(msg) ?: return
        super.write(ctx, packet, promise)
    }

    /**
     * Inbound path. It uses the same map, so an incoming packet whose class has no entry passes
     * through unchanged.
     */
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is Packet<*>) {
            super.channelRead(ctx, msg)
            return
        }
        // A null result stops the packet here, and later handlers never see it.
        val packet = transformPacket(msg) ?: return
        super.channelRead(ctx, packet)
    }

    /**
     * Pairs the reified class with the lambda. The unchecked widening cast holds because
     * transformPacket only invokes the lambda with a packet whose class is the key.
     */
    inline fun <reified T : Packet<*>> registerTransformer(noinline transformer: (packet: T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return (T::class to (transformer as (Packet<*>) -> Packet<*>?))
    }

    /**
     * Wraps a reader that returns nothing so that it returns the packet it was given, letting
     * readers and transformers share one map.
     */
    inline fun <reified T : Packet<*>> registerReader(noinline reader: (packet: T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return (T::class to { packet -> reader(packet as T); packet })
    }

    /**
     * Also called recursively by the bundle transformer for each inner packet. A null returned
     * there removes that packet from the bundle.
     */
    fun transformPacket(packet: Packet<*>): Packet<*>? {
        // Packets with no entry are returned as they are, without being copied.
        val function = packetTransformers[packet::class] ?: return packet
        // An exception is printed and the original packet is returned. A null returned
        // successfully is kept, and the caller drops the packet.
        return runCatching { function(packet) }.printOnFailure().getOrDefault(packet)
    }

    /**
     * The locale defaults to the player's locale and is passed down through the recursive calls,
     * so all parts use the same locale.
     */
    private fun IChatBaseComponent.transformGlyphs(locale: Locale = player.locale()): IChatBaseComponent {
        // The contents are read once and used both for the literal check and for the translatable
        // branch.
        val contents = b()
        val component = when {
            // If we already have an Adventure Component, this saves two conversions.
            this is AdventureComponent -> this.`adventure$component`()

            // Otherwise, if the contents are a plain unstyled string, legacy codes are parsed before deserializing it.
            contents is LiteralContents.a && a().g() && c().isEmpty() -> {
                // Only text that contains the legacy formatting character goes through
                // parseLegacy. Plain text is deserialized directly.
                val text = if (!contents.b().contains("\u00a7")) contents.b() else AdventureUtils.parseLegacy(contents.b())
                deserialize(text)
            }

            // If the component is translatable, its arguments and siblings are processed recursively.
            contents is TranslatableContents -> {
                // Arguments that are components are transformed recursively. Other argument types
                // are kept as they are.
                val newArgs = contents.d().map {
                    if (it is IChatBaseComponent) it.transformGlyphs(locale)
                    else it
                }.toTypedArray()
                // A new translatable component is built from the original contents' b() and c()
                // and the new arguments. b(a()) is then applied to it.
                val baseComponent = IChatMutableComponent.a(
                    TranslatableContents(contents.b(), contents.c(), newArgs)
                ).b(a())

                // Each sibling is transformed and appended in its original order. The early return
                // means translatable components never take the Adventure round trip below.
                c().map { it.transformGlyphs(locale) }.forEach { baseComponent.b(it) }
                return baseComponent
            }

            // Otherwise, we can just convert the component to Adventure and back.
            else -> PaperAdventure.asAdventure(this)
        }

        // The Adventure-level transformGlyphs from GlyphHandlers runs with the same locale. Its
        // result is converted back to vanilla.
        val modifiedComponent = component.transformGlyphs(locale)
        return PaperAdventure.asVanilla(modifiedComponent)
    }

    /**
     * Converts to Adventure, unescapes the glyphs there, and converts back to vanilla. The
     * transformers call it after transformGlyphs.
     */
    private fun IChatBaseComponent.unescapeGlyphs(): IChatBaseComponent = PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).unescapeGlyphs())
    /**
     * Converts to Adventure, escapes the glyphs there with the given player, and converts back to
     * vanilla.
     */
    private fun IChatBaseComponent.escapeGlyphs(player: Player): IChatBaseComponent = PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).escapeGlyphs(player))
}
