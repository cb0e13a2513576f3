/*
 * Rewrites one player's network traffic in both directions. write and channelRead pass every
 * Packet through transformPacket and let any other message through untouched. Text-bearing packets
 * are rebuilt with transformGlyphs in the player's locale. This adapter's furniture packets are
 * swapped for the vanilla packets they carry. Chunk and block-change packets schedule a later
 * re-send of furniture barriers and lights through the furniture packet manager. The reflective
 * fields and constructors in the companion are resolved once and shared by all handlers.
 */
package com.nexomc.nexo.nms.v1_21_R2.packets

import kotlin.jvm.optionals.getOrNull
import kotlin.reflect.KClass
import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.barrierHitboxLocationMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.baseEntityFromHitbox
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.blockIsHitbox
import com.nexomc.nexo.nms.GlyphHandlers.escapeGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.transformGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.unescapeGlyphs
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundFurnitureBasePacket
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R2.furniture.ClientboundSendFurnitureLightsPacket
import com.nexomc.nexo.utils.AdventureUtils
import com.nexomc.nexo.utils.BlockHelpers
import com.nexomc.nexo.utils.SchedulerUtils
import com.nexomc.nexo.utils.SchedulerUtils.syncDelayedTask
import com.nexomc.nexo.utils.blocksounds.BlockSounds.Companion.NEXO_STONE_SOUNDS
import com.nexomc.nexo.utils.blocksounds.BlockSounds.Companion.NEXO_WOOD_SOUNDS
import com.nexomc.nexo.utils.blocksounds.BlockSounds.Companion.VANILLA_STONE_SOUNDS
import com.nexomc.nexo.utils.blocksounds.BlockSounds.Companion.VANILLA_WOOD_SOUNDS
import com.nexomc.nexo.utils.deserialize
import com.nexomc.nexo.utils.printOnFailure
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.papermc.paper.adventure.AdventureComponent
import io.papermc.paper.adventure.PaperAdventure
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import java.lang.reflect.Field
import java.util.Locale
import java.util.Optional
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
import org.bukkit.craftbukkit.v1_21_R2.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

/**
 * One handler per player (1.21.3's: v1_21_R3's table without the pick-item readers, whose packets came with 1.21.4).
 * Each outbound and inbound packet goes through the entry of its exact class: a transformer's result replaces it (null
 * drops it), a reader changes it in place; a failing entry is printed and the packet goes on unchanged.
 */
class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {
    /**
     * The cast runs at construction, so building a handler for a Player that is not a CraftPlayer
     * throws.
     */
    private val serverPlayer: EntityPlayer = (player as CraftPlayer).handle

    /**
     * Built once per handler, because the entries capture this handler's player and
     * transformGlyphs. When two pairs share a class key, the later one wins.
     */
    private val packetTransformers: MutableMap<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(mapOf(
        registerTransformer<ClientboundBundlePacket> {
            // Each sub-packet goes through the full table. A sub-packet whose transform returns
            // null, such as a hitbox packet with nothing to send, is left out of the new bundle.
            val transformedSubPackets = it.b().mapNotNull { transformPacket(it) }
            ClientboundBundlePacket(transformedSubPackets as MutableIterable<Packet<in PacketListenerPlayOut>>)
        },
        registerTransformer<ClientboundServerLinksPacket> {
            // Only a link label on the Either's right side is transformed; a left value and the
            // second value are kept as they are.
            val transformedLinks = it.b().map { ServerLinks.UntrustedEntry(it.a().mapRight { transformGlyphs(it) }, it.b()) }
            ClientboundServerLinksPacket(transformedLinks)
        },
        registerTransformer<PacketPlayOutScoreboardScore> {
            // The setting is read for every packet. When it is on, the packet's own number format
            // is replaced by BlankFormat.a.
            val numberFormat = if (Settings.HIDE_SCOREBOARD_NUMBERS.toBool()) Optional.of(BlankFormat.a) else it.h()
            PacketPlayOutScoreboardScore(it.b(), it.e(), it.f(), it.g().map { transformGlyphs(it) }, numberFormat)
        },
        registerReader<PacketPlayOutScoreboardObjective> {
            // With no display name, the packet passes on unchanged.
            val displayName = it.e()?.let(::transformGlyphs) ?: return@registerReader
            setDisplayName(it, displayName)
        },
        registerReader<PacketPlayOutScoreboardTeam> {
            // If any one of the display name, prefix or suffix is null, the reader returns before
            // writing, so none of the three is changed.
            val parameters = it.h()?.getOrNull() ?: return@registerReader
            val displayName = parameters.a()?.let(::transformGlyphs) ?: return@registerReader
            val playerPrefix = parameters.f()?.let(::transformGlyphs) ?: return@registerReader
            val playerSuffix = parameters.g()?.let(::transformGlyphs) ?: return@registerReader
            transformParameters(parameters, displayName, playerPrefix, playerSuffix)
        },
        registerTransformer<ClientboundServerDataPacket> { ClientboundServerDataPacket(transformGlyphs(it.b()), it.e()) },
        registerTransformer<ClientboundDisguisedChatPacket> { ClientboundDisguisedChatPacket(transformGlyphs(it.b()).unescapeGlyphs(), it.e()) },
        registerTransformer<ClientboundPlayerChatPacket> {
            // When it.h() is null, a component is first built by deserializing it.g().a(). The
            // chat type is rebuilt with serverPlayer.dX() and a transformed it.j().b(). An empty
            // optional at .get() throws, and the packet is then sent unchanged.
            ClientboundPlayerChatPacket(
                it.b(),
                it.e(),
                it.f(),
                it.g(),
                (it.h() ?: PaperAdventure.asVanilla(it.g().a().deserialize()))?.let { transformGlyphs(it).unescapeGlyphs() },
                it.i(),
                ChatMessageType.a(it.j().a().e().get(), this.serverPlayer.dX(), transformGlyphs(it.j().b()))
            )
        },
        registerTransformer<ClientboundSystemChatPacket> { ClientboundSystemChatPacket(transformGlyphs(it.b()).unescapeGlyphs(), it.e()) },
        registerTransformer<ClientboundSetTitleTextPacket> { ClientboundSetTitleTextPacket(transformGlyphs(it.b())) },
        registerTransformer<ClientboundSetSubtitleTextPacket> { ClientboundSetSubtitleTextPacket(transformGlyphs(it.b())) },
        registerTransformer<ClientboundSetActionBarTextPacket> { ClientboundSetActionBarTextPacket(transformGlyphs(it.b())) },
        registerTransformer<PacketPlayOutOpenWindow> { PacketPlayOutOpenWindow(it.b(), it.e(), transformGlyphs(it.f())) },
        registerTransformer<PacketPlayOutPlayerListHeaderFooter> { PacketPlayOutPlayerListHeaderFooter(transformGlyphs(it.b()), transformGlyphs(it.e())) },
        registerTransformer<ClientboundResourcePackPushPacket> { ClientboundResourcePackPushPacket(it.b(), it.e(), it.f(), it.g(), it.h().map(::transformGlyphs)) },
        registerTransformer<ClientboundDisconnectPacket> { ClientboundDisconnectPacket(transformGlyphs(it.b())) },
        registerTransformer<PacketPlayOutEntityMetadata> {
            // Each data item is rebuilt only when its value, or the value inside an Optional, is
            // text. An AdventureComponent is matched before IChatBaseComponent, so it keeps its
            // own serializer item.b(). Every other item is passed on as it is.
            PacketPlayOutEntityMetadata(it.b(), it.e().map { item ->
                when (val value = item.c()) {
                    is AdventureComponent -> DataWatcher.c(
                        item.a(),
                        item.b() as DataWatcherSerializer<AdventureComponent>,
                        AdventureComponent(value.`adventure$component`().transformGlyphs())
                    )
                    is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.f, transformGlyphs(value))
                    is Optional<*> -> when (val comp = value.getOrNull()) {
                        is AdventureComponent -> DataWatcher.c(
                            item.a(),
                            item.b() as DataWatcherSerializer<Optional<AdventureComponent>>,
                            Optional.of(AdventureComponent(comp.`adventure$component`().transformGlyphs()))
                        )
                        is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.g, Optional.of(transformGlyphs(comp)))
                        else -> item
                    }
                    else -> item
                }
            })
        },
        registerTransformer<ClientboundPlayerInfoUpdatePacket> { packet ->
            val playerActions = packet.b()
            // Only it.f() goes through transformGlyphs, and a null there stays null. The other
            // eight values of each entry are passed on as read.
            val entries = packet.e().map {
                ClientboundPlayerInfoUpdatePacket.b(
                    it.a(),
                    it.b(),
                    it.c(),
                    it.d(),
                    it.e(),
                    it.f()?.let(::transformGlyphs),
                    it.g(),
                    it.h(),
                    it.i()
                )
            }
            // The action set is reused unchanged, so the rebuilt packet updates the same fields as
            // the original.
            ClientboundPlayerInfoUpdatePacket(playerActions, entries)
        },

        registerReader<PacketPlayOutBoss> {packet ->
            val operation = bossEventOperationField.get(packet)
            // Only operations whose simple class name is AddOperation or UpdateNameOperation are
            // touched. For an add, the name field is overwritten in place. For an update, a new
            // operation object replaces the old one in the packet. When the name method was not
            // found, the update is left alone.
            when (operation.javaClass.simpleName) {
                "AddOperation" -> bossEventAddOperationNameField.set(operation, transformGlyphs(bossEventAddOperationNameField.get(operation) as IChatBaseComponent))
                "UpdateNameOperation" -> (bossEventUpdateNameOperationNameMethod?.invoke(operation) as? IChatBaseComponent?)?.also {
                    bossEventOperationField.set(packet, bossEventUpdateNameOperationConstructor.newInstance(transformGlyphs(it)))
                }
            }
        },

        // The furniture packets of this adapter become the vanilla packets they carry
        registerTransformer<ClientboundFurnitureBasePacket>(ClientboundFurnitureBasePacket::metadataPacket),
        registerTransformer<ClientboundEntityHitboxPacket>(ClientboundEntityHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundSendBarrierHitboxPacket>(ClientboundSendBarrierHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundRemoveBarrierHitboxPacket>(ClientboundRemoveBarrierHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundSendFurnitureLightsPacket>(ClientboundSendFurnitureLightsPacket::wrappedPacket),
        registerTransformer<ClientboundRemoveFurnitureLightsPacket>(ClientboundRemoveFurnitureLightsPacket::wrappedPacket),

        // A chunk sent or unloaded while still loaded: the barriers and lights of its furniture go out again a tick later
        registerReader<PacketPlayOutUnloadChunk> {
            // Nothing happens while no furniture factory or packet manager is available.
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // The packet matters only when the server still has that chunk loaded in the player's
            // current world; otherwise it passes on without scheduling anything.
            val chunkPos = it.b().takeIf { player.world.isChunkLoaded(it.h, it.i) } ?: return@registerReader
            val world = player.world.uid

            // A barrier block's chunk is its block coordinate shifted right by 4. For example,
            // blockX 17 gives chunk 1 and blockX -1 gives chunk -1. A base entity is picked when
            // any one of its loaded barrier blocks lies in this world and chunk.
            val barrierHitboxBaseEntities = barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { loc ->
                    BlockHelpers.isLoaded(loc) && loc.world.uid == world && ChunkCoordIntPair(loc.blockX shr 4, loc.blockZ shr 4) == chunkPos
                }
            }.keys

            if (barrierHitboxBaseEntities.isEmpty()) return@registerReader

            // The base entity is looked up again when the task runs, and a UUID that no longer
            // resolves to an ItemDisplay is skipped. The mechanic is read on the entity's own
            // scheduler, and the packets go only to this player.
            syncDelayedTask(1) {
                barrierHitboxBaseEntities.forEach {
                    val baseEntity = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                    SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) r@ {
                        val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@r
                        packetManager.sendBarrierHitboxPacket(baseEntity, mechanic, player)
                        packetManager.sendLightMechanicPacket(baseEntity, mechanic, player)
                    }
                }
            }
        },
        registerReader<ClientboundLevelChunkWithLightPacket> {
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // Same steps as the unload reader, but the chunk position comes from it.b() and it.e()
            // of the chunk packet.
            val chunkPos = ChunkCoordIntPair(it.b(), it.e()).takeIf { player.world.isChunkLoaded(it.h, it.i) } ?: return@registerReader
            val world = player.world.uid

            val barrierHitboxBaseEntities = barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { loc ->
                    BlockHelpers.isLoaded(loc) && loc.world.uid == world && ChunkCoordIntPair(loc.blockX shr 4, loc.blockZ shr 4) == chunkPos
                }
            }.keys

            if (barrierHitboxBaseEntities.isEmpty()) return@registerReader
            syncDelayedTask(1) {
                barrierHitboxBaseEntities.forEach {
                    val baseEntity = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                    SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) r@ {
                        val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@r
                        packetManager.sendBarrierHitboxPacket(baseEntity, mechanic, player)
                        packetManager.sendLightMechanicPacket(baseEntity, mechanic, player)
                    }
                }
            }
        },

        // Drop block updates that set air at a furniture hitbox block
        registerTransformer<PacketPlayOutBlockChange> {
            // The hitbox check uses the player's current world and the packet's block position
            // it.e().
            if (!it.c.l() || !blockIsHitbox(Vector(it.e().u(), it.e().v(), it.e().w()), player.world)) it
            else null
        },

        // Air set at hitbox blocks: their furniture's barriers and lights go out again to all viewers
        registerReader<PacketPlayOutMultiBlockChange> {
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // A linked set drops repeated positions and keeps them in the order the packet lists
            // them.
            val blocks = linkedSetOf<BlockLocation>()
            // Only positions whose new state passes state.l() are collected; other changes in the
            // packet are ignored.
            it.a { pos, state -> if (state.l()) blocks += BlockLocation(pos.u(), pos.v(), pos.w()) }
            if (blocks.isEmpty()) return@registerReader

            // Two ticks later, each position with furniture has its barriers and lights sent with
            // no player given, so every tracker of the base entity receives them. Positions with
            // no furniture are skipped.
            syncDelayedTask(2) {
                blocks.forEach {
                    val baseEntity = baseEntityFromHitbox(it) ?: return@forEach

                    SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) r@ {
                        val mechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@r
                        packetManager.sendBarrierHitboxPacket(baseEntity, mechanic)
                        packetManager.sendLightMechanicPacket(baseEntity, mechanic)
                    }
                }
            }
        },

        // Replace vanilla wood and stone sounds with their Nexo counterparts (index-aligned lists)
        registerTransformer<PacketPlayOutNamedSoundEffect> {
            // A sound that has no value on the right side of it.b().d() passes on unchanged.
            val soundEvent = it.b().d().right().getOrNull() ?: return@registerTransformer it
            val soundName = soundEvent.a().toString()
            // indexOf gives -1 for a name that is missing from a list, and getOrNull(-1) is null.
            // A name found at wood index 3 becomes NEXO_WOOD_SOUNDS[3]; a name found in neither
            // list leaves the packet unchanged, as does a key that MinecraftKey.c cannot parse.
            val newSoundId = (NEXO_WOOD_SOUNDS.getOrNull(VANILLA_WOOD_SOUNDS.indexOf(soundName))
                ?: NEXO_STONE_SOUNDS.getOrNull(VANILLA_STONE_SOUNDS.indexOf(soundName))
                ?: return@registerTransformer it).let(MinecraftKey::c) ?: return@registerTransformer it

            // A fixed range is carried over when the original event has one; otherwise the event
            // is made from the id alone.
            val event = soundEvent.b().getOrNull()?.let { SoundEffect.a(newSoundId, it) ?: SoundEffect.a(newSoundId) } ?: SoundEffect.a(newSoundId)
            // Every other field of the packet is copied from the original.
            PacketPlayOutNamedSoundEffect(Holder.a(event), it.e(), it.f(), it.g(), it.h(), it.i(), it.j(), it.k())
        },
    ))

    /**
     * A null result means the message is not passed further down the pipeline at all.
     */
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        if (msg !is Packet<*>) return super.write(ctx, msg, promise)
        val transformed = transformPacket(msg) ?: return
        super.write(ctx, transformed, promise)
    }

    /**
     * Inbound packets use the same table, so a registered class is transformed whichever way it
     * travels.
     */
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is Packet<*>) return super.channelRead(ctx, msg)
        val transformed = transformPacket(msg) ?: return
        super.channelRead(ctx, transformed)
    }

    /**
     * The unchecked cast holds because transformPacket only calls an entry with a packet whose
     * class is that entry's key.
     */
    inline fun <reified T : Packet<*>> registerTransformer(noinline transformer: (T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return T::class to transformer as (Packet<*>) -> Packet<*>?
    }

    /**
     * The wrapper returns the same packet object the reader changed, so a reader can never drop or
     * replace a packet.
     */
    inline fun <reified T : Packet<*>> registerReader(noinline reader: (T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return T::class to { packet: Packet<*> ->
            reader(packet as T)
            packet
        }
    }

    /**
     * The lookup uses the packet's exact class, so a subclass of a registered packet type finds no
     * entry and passes on unchanged.
     */
    fun transformPacket(packet: Packet<*>): Packet<*>? {
        val transformer = packetTransformers[packet::class] ?: return packet

        return runCatching { transformer.invoke(packet) }
            .printOnFailure()
            .getOrDefault(packet)
    }

    /** Glyph placeholders to glyphs in the player's locale; translatables keep their key, their arguments are transformed. */
    private fun transformGlyphs(component: IChatBaseComponent, locale: Locale = player.locale()): IChatBaseComponent {

        // Only a literal with a().h() true and no siblings is parsed from its text. Legacy § codes
        // go through parseLegacy first, and text without them is deserialized directly.
        val comp = component.b()
        val transformedAdventure = when {
            component is AdventureComponent -> component.`adventure$component`()
            comp is LiteralContents.a && component.a().h() && component.c().isEmpty() -> (comp.b().let { it.takeIf { !it.contains("§") } ?: AdventureUtils.parseLegacy(comp.b()) }.deserialize())
            // This branch returns early, so the final transformGlyphs on the whole component is
            // skipped. Instead, component arguments and siblings are transformed one by one,
            // non-component arguments are kept, and the style from component.a() is applied.
            comp is TranslatableContents -> {
                return IChatMutableComponent.a(TranslatableContents(
                    comp.b(), comp.c(),
                    comp.d().map { (it as? IChatBaseComponent)?.let { transformGlyphs(it, locale) } ?: it }.toTypedArray()
                )).b(component.a()).apply {
                    component.c().map { innerSibling -> transformGlyphs(innerSibling, locale) }.forEach { b(it) }
                }
            }

            else -> PaperAdventure.asAdventure(component)
        }.transformGlyphs(locale)

        // Every other branch ends here: the transformed Adventure component is converted back into
        // a vanilla one.
        return PaperAdventure.asVanilla(transformedAdventure)
    }

    /**
     * Converts to Adventure and back so the glyph unescaping can work on an Adventure component.
     */
    private fun IChatBaseComponent.unescapeGlyphs(): IChatBaseComponent {
        return PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).unescapeGlyphs())
    }

    private fun IChatBaseComponent.escapeGlyphs(player: Player): IChatBaseComponent {
        return PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).escapeGlyphs(player))
    }
    companion object {
        /**
         * These lookups run once, when the companion is first used. A missing field or class makes
         * it throw, and then no handler can be built.
         */
        private val bossEventOperationField: Field = PacketPlayOutBoss::class.java.getDeclaredField("operation").apply { this.isAccessible = true }
        private val bossEventAddOperation = PacketPlayOutBoss::class.java.declaredClasses.find { it.simpleName == "AddOperation" }!!
        private val bossEventAddOperationNameField: Field = bossEventAddOperation.getDeclaredField("name").apply { this.isAccessible = true }
        private val bossEventUpdateNameOperation = PacketPlayOutBoss::class.java.declaredClasses.find { it.simpleName == "UpdateNameOperation" }!!
        /**
         * Unlike its neighbours, this lookup may give null, and the UpdateNameOperation branch
         * then does nothing.
         */
        private val bossEventUpdateNameOperationNameMethod = bossEventUpdateNameOperation.methods.find { it.name == "name" }?.apply { this.isAccessible = true }
        private val bossEventUpdateNameOperationConstructor = bossEventUpdateNameOperation.getDeclaredConstructor(IChatBaseComponent::class.java).apply { this.isAccessible = true }

        /**
         * Needed because the scoreboard readers change existing packets in place instead of
         * building new ones.
         */
        private val setObjectiveDisplayNameField: Field = PacketPlayOutScoreboardObjective::class.java.getDeclaredField("displayName").apply { this.isAccessible = true }
        private val setPlayerTeamParametersField: Field = PacketPlayOutScoreboardTeam::class.java.getDeclaredField("parameters").apply { this.isAccessible = true }
        private val playerTeamParametersDisplayNameField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("displayName").apply { this.isAccessible = true }
        private val playerTeamParametersPlayerPrefixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerPrefix").apply { this.isAccessible = true }
        private val playerTeamParametersPlayerSuffixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerSuffix").apply { this.isAccessible = true }

        /**
         * Writes straight into the packet object that will be sent on.
         */
        private fun setDisplayName(instance: PacketPlayOutScoreboardObjective, displayName: IChatBaseComponent) {
            setObjectiveDisplayNameField.set(instance, displayName)
        }

        /**
         * Called only after all three values have been transformed, so the parameters are changed
         * together or not at all.
         */
        private fun transformParameters(
            instance: PacketPlayOutScoreboardTeam.b,
            displayName: IChatBaseComponent,
            playerPrefix: IChatBaseComponent,
            playerSuffix: IChatBaseComponent
        ) {
            playerTeamParametersDisplayNameField.set(instance, displayName)
            playerTeamParametersPlayerPrefixField.set(instance, playerPrefix)
            playerTeamParametersPlayerSuffixField.set(instance, playerSuffix)
        }
    }
}
