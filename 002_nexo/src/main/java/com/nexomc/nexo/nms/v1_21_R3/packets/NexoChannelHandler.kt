/*
 * Rewrites the packets that pass through one player's Netty pipeline, in both directions. Outgoing
 * writes and incoming reads both go through transformPacket, which looks up an entry in
 * packetTransformers by the packet's exact class. A transformer returns a replacement packet or
 * null to drop it, and a reader changes the packet in place or starts side effects before passing
 * the same packet on. Text packets are rebuilt with their components run through transformGlyphs
 * for the player's locale, and furniture wrapper packets are swapped for the packet they carry.
 * Chunk and block-change packets schedule hitbox and light resends, pick-item packets adjust the
 * hotbar, and block sounds are remapped.
 */
package com.nexomc.nexo.nms.v1_21_R3.packets

import kotlin.jvm.optionals.getOrNull
import kotlin.reflect.KClass
import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.barrierHitboxLocationMap
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.baseEntityFromHitbox
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.blockIsHitbox
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager.Companion.mechanicFromHitbox
import com.nexomc.nexo.nms.GlyphHandlers.escapeGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.transformGlyphs
import com.nexomc.nexo.nms.GlyphHandlers.unescapeGlyphs
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundFurnitureBasePacket
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R3.furniture.ClientboundSendFurnitureLightsPacket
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
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket
import net.minecraft.network.protocol.game.ServerboundPickItemFromEntityPacket
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.network.syncher.DataWatcherSerializer
import net.minecraft.resources.MinecraftKey
import net.minecraft.server.ServerLinks
import net.minecraft.server.level.EntityPlayer
import net.minecraft.sounds.SoundEffect
import net.minecraft.world.level.ChunkCoordIntPair
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.craftbukkit.v1_21_R3.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {
    /**
     * The cast assumes the Bukkit player is a CraftPlayer and fails at construction otherwise; the
     * handle is used when rebuilding player chat packets.
     */
    private val serverPlayer: EntityPlayer = (player as CraftPlayer).handle

    /**
     * Keys are exact packet classes, because transformPacket looks up packet::class, so a subclass
     * of a registered packet finds no entry and passes through unchanged. Each entry comes from
     * registerTransformer or registerReader, so every value takes a Packet and returns a Packet or
     * null.
     */
    private val packetTransformers: MutableMap<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(mapOf(
        registerTransformer<ClientboundBundlePacket> {
            // Each bundled packet goes back through transformPacket, so the same table applies
            // inside bundles, and mapNotNull removes sub-packets whose transformer returned null,
            // such as hitbox block changes.
            val transformedSubPackets = it.b().mapNotNull { transformPacket(it) }
            ClientboundBundlePacket(transformedSubPackets as MutableIterable<Packet<in PacketListenerPlayOut>>)
        },
        registerTransformer<ClientboundServerLinksPacket> {
            // mapRight transforms the component only when the entry's Either holds its right side;
            // left-side entries are copied with the same value.
            val transformedLinks = it.b().map { ServerLinks.UntrustedEntry(it.a().mapRight { transformGlyphs(it) }, it.b()) }
            ClientboundServerLinksPacket(transformedLinks)
        },
        registerTransformer<PacketPlayOutScoreboardScore> {
            // With HIDE_SCOREBOARD_NUMBERS on, every score gets the BlankFormat instance as its
            // number format; otherwise the packet's own format is kept, and the optional component
            // from it.g() is transformed only when present.
            val numberFormat = if (Settings.HIDE_SCOREBOARD_NUMBERS.toBool()) Optional.of(BlankFormat.a) else it.h()
            PacketPlayOutScoreboardScore(it.b(), it.e(), it.f(), it.g().map { transformGlyphs(it) }, numberFormat)
        },
        registerReader<PacketPlayOutScoreboardObjective> {
            // The objective packet is changed in place through the reflected displayName field;
            // when it.e() is null nothing is written.
            val displayName = it.e()?.let(::transformGlyphs) ?: return@registerReader
            setDisplayName(it, displayName)
        },
        registerReader<PacketPlayOutScoreboardTeam> {
            // The reader writes only when the parameters Optional holds a value and all three
            // components are non-null; if any one of them is null it returns before
            // transformParameters, so none of the three fields is changed.
            val parameters = it.h()?.getOrNull() ?: return@registerReader
            val displayName = parameters.a()?.let(::transformGlyphs) ?: return@registerReader
            val playerPrefix = parameters.f()?.let(::transformGlyphs) ?: return@registerReader
            val playerSuffix = parameters.g()?.let(::transformGlyphs) ?: return@registerReader
            transformParameters(parameters, displayName, playerPrefix, playerSuffix)
        },
        registerTransformer<ClientboundServerDataPacket> { ClientboundServerDataPacket(transformGlyphs(it.b()), it.e()) },
        registerTransformer<ClientboundDisguisedChatPacket> { ClientboundDisguisedChatPacket(transformGlyphs(it.b()).unescapeGlyphs(), it.e()) },
        registerTransformer<ClientboundPlayerChatPacket> {
            // The component passed fifth is it.h(), or when that is null a vanilla component made
            // by deserializing it.g().a() through PaperAdventure; it is glyph-transformed and then
            // unescaped. The last argument is rebuilt with ChatMessageType.a from the holder
            // inside it.j() and a transformed copy of it.j().b().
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
            // Each metadata item is rebuilt only when its value is a component or an Optional
            // holding one; any other value, and an empty Optional (getOrNull gives null), keeps
            // the original item. An AdventureComponent keeps the item's own serializer through a
            // cast, while a plain vanilla component is written with DataWatcherRegistry.f, or with
            // DataWatcherRegistry.g when wrapped in an Optional.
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
            // Every entry is copied field by field, and only the value from f() is transformed; a
            // null there stays null, and the action set is reused as is.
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
            ClientboundPlayerInfoUpdatePacket(playerActions, entries)
        },

        registerReader<PacketPlayOutBoss> {packet ->
            val operation = bossEventOperationField.get(packet)
            // The operation is read and written through reflection and chosen by its runtime
            // simple class name. An AddOperation has its name field overwritten in place, an
            // UpdateNameOperation is replaced by a new instance, and other operations pass
            // unchanged. If the name method was not found when the companion initialized, the
            // safe-call chain leaves update operations untouched.
            when (operation.javaClass.simpleName) {
                "AddOperation" -> bossEventAddOperationNameField.set(operation, transformGlyphs(bossEventAddOperationNameField.get(operation) as IChatBaseComponent))
                "UpdateNameOperation" -> (bossEventUpdateNameOperationNameMethod?.invoke(operation) as? IChatBaseComponent?)?.also {
                    // Instead of changing the existing operation, the packet's operation field is
                    // pointed at a new UpdateNameOperation built from the transformed name.
                    bossEventOperationField.set(packet, bossEventUpdateNameOperationConstructor.newInstance(transformGlyphs(it)))
                }
            }
        },

        registerTransformer<ClientboundFurnitureBasePacket>(ClientboundFurnitureBasePacket::metadataPacket),
        registerTransformer<ClientboundEntityHitboxPacket>(ClientboundEntityHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundSendBarrierHitboxPacket>(ClientboundSendBarrierHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundRemoveBarrierHitboxPacket>(ClientboundRemoveBarrierHitboxPacket::wrappedPacket),
        registerTransformer<ClientboundSendFurnitureLightsPacket>(ClientboundSendFurnitureLightsPacket::wrappedPacket),
        registerTransformer<ClientboundRemoveFurnitureLightsPacket>(ClientboundRemoveFurnitureLightsPacket::wrappedPacket),

        registerReader<PacketPlayOutUnloadChunk> {
            // With no furniture factory or packet manager the chunk packet passes on without side
            // effects.
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // Work continues only while player.world.isChunkLoaded reports the chunk given by its
            // h and i as loaded.
            val chunkPos = it.b().takeIf { player.world.isChunkLoaded(it.h, it.i) } ?: return@registerReader
            // Keys of barrierHitboxLocationMap are looked up with Bukkit.getEntity below, so the
            // filter yields entity ids. A key is kept when any of its hitbox locations is loaded,
            // lies in the player's world and falls in this chunk. Block coordinates become chunk
            // coordinates by an arithmetic shift of 4: blockX 31 gives 1, blockX -17 gives -2 and
            // blockX -1 gives -1, because shr rounds toward negative infinity.
            val world = player.world.uid

            // Filter hitbox locations for only the current processed chunk
            val barrierHitboxBaseEntities = barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { loc ->
                    BlockHelpers.isLoaded(loc) && loc.world.uid == world && ChunkCoordIntPair(loc.blockX shr 4, loc.blockZ shr 4) == chunkPos
                }
            }.keys

            if (barrierHitboxBaseEntities.isEmpty()) return@registerReader

            // The resend runs one tick later through syncDelayedTask. Each entity's work is then
            // handed to runAtEntity, so it runs on the scheduler's thread for that entity. Ids
            // that no longer resolve to an ItemDisplay, or that have no furniture mechanic, are
            // skipped, and the packets go to this player only.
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
            // Same flow as the unload reader, but the chunk position is built from it.b() and
            // it.e().
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            val chunkPos = ChunkCoordIntPair(it.b(), it.e()).takeIf { player.world.isChunkLoaded(it.h, it.i) } ?: return@registerReader
            val world = player.world.uid

            // Filter hitbox locations for only the current processed chunk
            val barrierHitboxBaseEntities = barrierHitboxLocationMap.filterValues { blockLocations ->
                blockLocations.any { loc ->
                    BlockHelpers.isLoaded(loc) && loc.world.uid == world && ChunkCoordIntPair(loc.blockX shr 4, loc.blockZ shr 4) == chunkPos
                }
            }.keys

            if (barrierHitboxBaseEntities.isEmpty()) return@registerReader
            // As with unloading, barrier hitboxes and lights for the matched furniture are resent
            // to this player one tick later.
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

        // Drop block updates that target a furniture hitbox block
        registerTransformer<PacketPlayOutBlockChange> {
            // The update is kept unless it.c.l() is true and blockIsHitbox finds the position in
            // the player's world. The null result makes write() return without passing the packet
            // on.
            if (!it.c.l() || !blockIsHitbox(Vector(it.e().u(), it.e().v(), it.e().w()), player.world)) it
            else null
        },

        // Fix barrierhitboxes for MultiBlockChange
        registerReader<PacketPlayOutMultiBlockChange> {
            // The packet itself always passes unchanged; this reader only schedules resends, and
            // does nothing without a packet manager.
            val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
            // The linked set drops duplicate positions and keeps the order in which they are
            // visited; only positions whose state answers true to l() are collected.
            val blocks = linkedSetOf<BlockLocation>()
            it.a { pos, state -> if (state.l()) blocks += BlockLocation(pos.u(), pos.v(), pos.w()) }
            if (blocks.isEmpty()) return@registerReader

            // Two ticks later, each collected position that resolves to a furniture base entity
            // gets its barrier hitbox and light packets resent through the overloads that take no
            // player argument.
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


        // Picking a furniture hitbox selects or gives the furniture item
        registerReader<ServerboundPickItemFromBlockPacket> {
            // The reader acts only when the picked block is a furniture hitbox and its item id
            // builds an ItemStack; in every case the packet still goes on to the server
            // afterwards.
            val location = BlockLocation(it.b().u(), it.b().v(), it.b().w())
            val mechanic = mechanicFromHitbox(location) ?: return@registerReader
            val itemStack = NexoItems.itemFromId(mechanic.itemID)?.build() ?: return@registerReader

            val inventory = player.inventory
            // The hotbar is slots 0 to 8, so both scans below use repeat(9).
            val currentSlot = inventory.heldItemSlot

            // Check if itemStack exists in hotbar already
            repeat(9) { index ->
                if (NexoItems.idFromItem(inventory.getItem(index)) == mechanic.itemID) {
                    // The first hotbar slot already holding the same item id is selected, and
                    // nothing is given.
                    inventory.heldItemSlot = index
                    return@registerReader
                }
            }

            // If player is in creative-mode, try to place it in current slot
            if (player.gameMode != GameMode.CREATIVE) return@registerReader
            // In creative mode an empty held slot receives the item and stays selected. A player
            // in any other mode who lacks the item in the hotbar gets nothing.
            if (inventory.getItem(currentSlot).let { it == null || it.isEmpty }) {
                inventory.setItem(currentSlot, itemStack)
                return@registerReader
            }

            // If slot is taken, try to place it in first free slot in hotbar
            repeat(9) { index ->
                if (inventory.getItem(index).let { it == null || it.isEmpty }) {
                    // For example, with slot 4 held and filled and slots 0 to 2 filled, the item
                    // goes into slot 3, which becomes the held slot. With all nine slots filled
                    // nothing changes.
                    inventory.setItem(index, itemStack)
                    inventory.heldItemSlot = index
                    return@registerReader
                }
            }
        },
        registerReader<ServerboundPickItemFromEntityPacket> {
            // Same hotbar logic as block picking, but the hitbox is looked up through the
            // mechanicFromHitbox overload taking it.b().
            val mechanic = mechanicFromHitbox(it.b()) ?: return@registerReader
            val itemStack = NexoItems.itemFromId(mechanic.itemID)?.build() ?: return@registerReader

            val inventory = player.inventory
            val currentSlot = inventory.heldItemSlot

            // Check if itemStack exists in hotbar already
            repeat(9) { index ->
                if (NexoItems.idFromItem(inventory.getItem(index)) == mechanic.itemID) {
                    inventory.heldItemSlot = index
                    return@registerReader
                }
            }

            // If player is in creative-mode, try to place it in current slot
            if (player.gameMode != GameMode.CREATIVE) return@registerReader
            if (inventory.getItem(currentSlot).let { it == null || it.isEmpty }) {
                inventory.setItem(currentSlot, itemStack)
                return@registerReader
            }

            // If slot is taken, try to place it in first free slot in hotbar
            repeat(9) { index ->
                if (inventory.getItem(index).let { it == null || it.isEmpty }) {
                    inventory.setItem(index, itemStack)
                    inventory.heldItemSlot = index
                    return@registerReader
                }
            }
        },

        // Replace vanilla wood and stone sounds with their Nexo counterparts
        registerTransformer<PacketPlayOutNamedSoundEffect> {
            // The packet is rebuilt only when it.b().d().right() holds a sound event; in every
            // other case the original packet is returned.
            val soundEvent = it.b().d().right().getOrNull() ?: return@registerTransformer it
            val soundName = soundEvent.a().toString()
            // The vanilla and Nexo lists are paired by index: a name at index 2 of
            // VANILLA_WOOD_SOUNDS maps to NEXO_WOOD_SOUNDS[2]. When indexOf gives -1, getOrNull
            // gives null and the stone lists are tried next. If neither matches, or MinecraftKey.c
            // cannot parse the id, the original packet is kept.
            val newSoundId = (NEXO_WOOD_SOUNDS.getOrNull(VANILLA_WOOD_SOUNDS.indexOf(soundName))
                ?: NEXO_STONE_SOUNDS.getOrNull(VANILLA_STONE_SOUNDS.indexOf(soundName))
                ?: return@registerTransformer it).let(MinecraftKey::c) ?: return@registerTransformer it

            // When soundEvent.b() holds a value it is passed to SoundEffect.a together with the
            // new id; otherwise the one-argument form is used. All other packet fields are copied.
            val event = soundEvent.b().getOrNull()?.let { SoundEffect.a(newSoundId, it) ?: SoundEffect.a(newSoundId) } ?: SoundEffect.a(newSoundId)
            PacketPlayOutNamedSoundEffect(Holder.a(event), it.e(), it.f(), it.g(), it.h(), it.i(), it.j(), it.k())
        },
    ))

    /**
     * Values that are not packets pass through untouched. A null result means the packet is not
     * written and super.write is never reached.
     */
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        if (msg !is Packet<*>) return super.write(ctx, msg, promise)
        val transformed = transformPacket(msg) ?: return
        super.write(ctx, transformed, promise)
    }

    /**
     * Incoming packets take the same path, which is how the serverbound pick-item readers see the
     * client's packets; a null result stops the packet from reaching later handlers.
     */
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is Packet<*>) return super.channelRead(ctx, msg)
        val transformed = transformPacket(msg) ?: return
        super.channelRead(ctx, transformed)
    }

    /**
     * The unchecked cast holds because transformPacket only invokes an entry for packets whose
     * class equals the key T::class.
     */
    inline fun <reified T : Packet<*>> registerTransformer(noinline transformer: (T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return T::class to transformer as (Packet<*>) -> Packet<*>?
    }

    inline fun <reified T : Packet<*>> registerReader(noinline reader: (T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        // Readers only inspect or mutate the packet and pass it on unchanged
        return T::class to { packet: Packet<*> ->
            reader(packet as T)
            // Returning the same instance means any changes the reader made in place are what gets
            // sent or read.
            packet
        }
    }

    /**
     * With no entry for the exact class, the packet is returned unchanged.
     */
    fun transformPacket(packet: Packet<*>): Packet<*>? {
        val transformer = packetTransformers[packet::class] ?: return packet

        // On failure the original packet is passed on
        return runCatching { transformer.invoke(packet) }
            .printOnFailure()
            .getOrDefault(packet)
    }

    /**
     * Transform glyphs for a component using the player's current locale.
     */
    private fun transformGlyphs(component: IChatBaseComponent, locale: Locale = player.locale()): IChatBaseComponent {

        // An AdventureComponent is unwrapped directly. Literal contents are deserialized as text
        // when component.a().h() is true and c() is empty, after AdventureUtils.parseLegacy if the
        // text contains a section sign. A translatable component returns early: its component
        // arguments and each entry of c() are transformed recursively with the same locale,
        // non-component arguments and the style from a() are kept, and the translatable itself
        // gets no glyph pass. Every other component is converted by PaperAdventure.asAdventure.
        val comp = component.b()
        val transformedAdventure = when {
            component is AdventureComponent -> component.`adventure$component`()
            comp is LiteralContents.a && component.a().h() && component.c().isEmpty() -> (comp.b().let { it.takeIf { !it.contains("§") } ?: AdventureUtils.parseLegacy(comp.b()) }.deserialize())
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

        // The Adventure-side transformGlyphs result is converted back to a vanilla component, so
        // callers always receive a new component and never the instance they passed in.
        return PaperAdventure.asVanilla(transformedAdventure)
    }

    /**
     * The component is converted to Adventure, unescaped there and converted back to vanilla.
     */
    private fun IChatBaseComponent.unescapeGlyphs(): IChatBaseComponent {
        return PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).unescapeGlyphs())
    }

    private fun IChatBaseComponent.escapeGlyphs(player: Player): IChatBaseComponent {
        return PaperAdventure.asVanilla(PaperAdventure.asAdventure(this).escapeGlyphs(player))
    }
    /**
     * These reflection handles are resolved once, when the companion initializes. If a class or
     * field named here is absent, the !! or getDeclaredField throws during that initialization.
     */
    companion object {
        private val bossEventOperationField: Field = PacketPlayOutBoss::class.java.getDeclaredField("operation").apply { this.isAccessible = true }
        private val bossEventAddOperation = PacketPlayOutBoss::class.java.declaredClasses.find { it.simpleName == "AddOperation" }!!
        private val bossEventAddOperationNameField: Field = bossEventAddOperation.getDeclaredField("name").apply { this.isAccessible = true }
        private val bossEventUpdateNameOperation = PacketPlayOutBoss::class.java.declaredClasses.find { it.simpleName == "UpdateNameOperation" }!!
        /**
         * Only public methods are searched here, and the lookup may give null, in which case the
         * boss reader leaves name updates as they are.
         */
        private val bossEventUpdateNameOperationNameMethod = bossEventUpdateNameOperation.methods.find { it.name == "name" }?.apply { this.isAccessible = true }
        private val bossEventUpdateNameOperationConstructor = bossEventUpdateNameOperation.getDeclaredConstructor(IChatBaseComponent::class.java).apply { this.isAccessible = true }

        private val setObjectiveDisplayNameField: Field = PacketPlayOutScoreboardObjective::class.java.getDeclaredField("displayName").apply { this.isAccessible = true }
        /**
         * The parameters field of the team packet is never read or written in the shown code; the
         * team reader goes through the h() getter instead.
         */
        private val setPlayerTeamParametersField: Field = PacketPlayOutScoreboardTeam::class.java.getDeclaredField("parameters").apply { this.isAccessible = true }
        private val playerTeamParametersDisplayNameField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("displayName").apply { this.isAccessible = true }
        private val playerTeamParametersPlayerPrefixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerPrefix").apply { this.isAccessible = true }
        private val playerTeamParametersPlayerSuffixField: Field = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerSuffix").apply { this.isAccessible = true }

        private fun setDisplayName(instance: PacketPlayOutScoreboardObjective, displayName: IChatBaseComponent) {
            setObjectiveDisplayNameField.set(instance, displayName)
        }

        private fun transformParameters(
            instance: PacketPlayOutScoreboardTeam.b,
            displayName: IChatBaseComponent,
            playerPrefix: IChatBaseComponent,
            playerSuffix: IChatBaseComponent
        ) {
            // The three fields are written only together, from the team reader, after all three
            // values were checked to be non-null.
            playerTeamParametersDisplayNameField.set(instance, displayName)
            playerTeamParametersPlayerPrefixField.set(instance, playerPrefix)
            playerTeamParametersPlayerSuffixField.set(instance, playerSuffix)
        }
    }
}
