/*
 * Rewrites packets on one player's Netty channel so that text shown to the client has its glyphs
 * transformed, furniture hitbox and light packets are sent again when chunks or blocks change, and
 * some vanilla sounds are swapped. Both outgoing writes and incoming reads go through
 * transformPacket, which looks up a handler by the packet's exact runtime class in
 * packetTransformers. A transformer returns a replacement packet, or null to drop the packet,
 * while a reader edits the packet in place and lets it through. Fields that cannot be reached
 * through accessors are written by reflection, using handles resolved once in the companion
 * object.
 */
package com.nexomc.nexo.nms.v1_20_R4.packets

import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.GlyphHandlers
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
import net.minecraft.server.level.EntityPlayer
import net.minecraft.sounds.SoundEffect
import net.minecraft.world.level.ChunkCoordIntPair
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundFurnitureBasePacket
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_20_R4.furniture.ClientboundSendFurnitureLightsPacket

/**
 * One instance serves one player, whose locale, world and server handle are used by every
 * transform below.
 */
class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {
    /**
     * Kept so that transformPlayerChat can pass serverPlayer.dR() into the rebuilt
     * ChatMessageType.
     */
    private val serverPlayer: EntityPlayer = (player as CraftPlayer).handle

    /**
     * Wraps a typed transformer so it can be stored in the untyped map; the reified T becomes the
     * map key, and the cast inside the lambda holds because a lambda is only called for packets
     * whose class equals that key.
     */
    inline fun <reified T : Packet<*>> registerTransformer(noinline transformer: (T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> =
        T::class to { packet -> transformer(packet as T) }

    // Readers only inspect or mutate the packet and pass it on unchanged
    inline fun <reified T : Packet<*>> registerReader(noinline reader: (T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> =
        T::class to { packet -> reader(packet as T) ; packet }


    /**
     * Keys are exact packet classes, so a subclass of a registered packet is not matched and is
     * passed on unchanged. Entries built with registerTransformer may return a new packet or null,
     * and entries built with registerReader always return the packet they were given.
     */
    private val packetTransformers: Map<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(mapOf(
        registerTransformer(::transformBundle),
        registerTransformer(::transformScoreboardScore),
        registerReader(::transformScoreboardObjective),
        registerReader(::transformScoreboardTeam),
        registerTransformer(::transformServerData),
        registerTransformer(::transformDisguisedChat),
        registerTransformer(::transformPlayerChat),
        registerTransformer(::transformSystemChat),
        registerTransformer(::transformSetTitle),
        registerTransformer(::transformSetSubtitle),
        registerTransformer(::transformSetActionBar),
        registerTransformer(::transformOpenWindow),
        registerTransformer(::transformPlayerListHeaderFooter),
        registerTransformer(::transformResourcePackPush),
        registerTransformer(::transformDisconnect),
        registerTransformer(::transformEntityMetadata),
        registerTransformer(::transformPlayerInfoUpdate),
        registerReader(::transformBoss),

        registerTransformer(ClientboundFurnitureBasePacket::metadataPacket),
        registerTransformer(ClientboundEntityHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundSendBarrierHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundRemoveBarrierHitboxPacket::wrappedPacket),
        registerTransformer(ClientboundSendFurnitureLightsPacket::wrappedPacket),
        registerTransformer(ClientboundRemoveFurnitureLightsPacket::wrappedPacket),

        // Used by Furniture
        registerReader(::transformUnloadChunk),
        registerReader(::transformLevelChunkWithLight),

        // Blockchanges
        registerTransformer(::transformBlockChange),
        registerReader(::transformMultiBlockChange),

        registerTransformer(::transformNamedSound)
    ))

    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        // Anything that is not a Minecraft packet is written through untouched.
        if (msg !is Packet<*>) return super.write(ctx, msg, promise)

        // A null result drops the packet, and super.write is never called for it.
        val packet = transformPacket(msg) ?: return
        super.write(ctx, packet, promise)
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        // Inbound traffic uses the same lookup as outbound traffic, so an incoming packet is
        // changed only when its class is one of the map keys.
        if (msg !is Packet<*>) return super.channelRead(ctx, msg)

        val packet = transformPacket(msg) ?: return
        super.channelRead(ctx, packet)
    }

    /**
     * Also called again by transformBundle for each packet inside a bundle, so those packets get
     * the same handling as packets sent alone.
     */
    fun transformPacket(packet: Packet<*>): Packet<*>? {
        // Packets with no registered handler are returned as they are, with no copy made.
        val packetTransformer = packetTransformers[packet::class] ?: return packet
        // If the handler throws, the exception is passed to printOnFailure and the original packet
        // is sent instead, so one bad component does not stop the packet.
        return runCatching { packetTransformer(packet) }.printOnFailure().getOrDefault(packet)
    }

    /**
     * Turns a vanilla component into an Adventure one, runs GlyphHandlers.transformGlyphs with the
     * given locale and converts the result back. The locale defaults to the player's, and it is
     * passed on through nested translatable arguments.
     */
    private fun transformGlyphs(component: IChatBaseComponent, locale: Locale = player.locale()): IChatBaseComponent {
        val contents = component.b()
        // The first branch that matches decides how the Adventure form is made, so the order of
        // the cases matters.
        val adventure = when {
            component is AdventureComponent -> component.`adventure$component`()
            // Used only when the contents are LiteralContents.a, component.a().g() is true and c()
            // is empty. Text without a '§' is deserialized directly, and text with one goes
            // through AdventureUtils.parseLegacy first.
            contents is LiteralContents.a && component.a().g() && component.c().isEmpty() -> deserialize(contents.b().takeIf { "§" !in it } ?: AdventureUtils.parseLegacy(contents.b()))
            // Translatable components return early and skip the conversion at the end, because
            // each of their arguments is transformed on its own.
            contents is TranslatableContents -> return transformTranslatable(component, contents, locale)
            else -> PaperAdventure.asAdventure(component)
        }
        return PaperAdventure.asVanilla(GlyphHandlers.transformGlyphs(adventure, locale))
    }

    /**
     * Rebuilds the translatable with the same b() and c() values. Arguments that are components
     * are transformed recursively and all other arguments are kept, then component.a() is applied
     * and each entry of component.c() is transformed and appended.
     */
    private fun transformTranslatable(component: IChatBaseComponent, contents: TranslatableContents, locale: Locale): IChatBaseComponent =
        IChatMutableComponent.a(TranslatableContents(contents.b(), contents.c(), contents.d().map { arg -> (arg as? IChatBaseComponent)?.let { transformGlyphs(it, locale) } ?: arg }.toTypedArray())).b(component.a())
            .apply { component.c().map { transformGlyphs(it, locale) }.forEach { b(it) } }

    private fun unescapeGlyphs(component: IChatBaseComponent): IChatBaseComponent =
        PaperAdventure.asVanilla(GlyphHandlers.unescapeGlyphs(PaperAdventure.asAdventure(component)))

    private fun escapeGlyphs(component: IChatBaseComponent, player: Player): IChatBaseComponent =
        PaperAdventure.asVanilla(GlyphHandlers.escapeGlyphs(PaperAdventure.asAdventure(component), player))

    /**
     * The bundle is rebuilt from its transformed sub-packets, and mapNotNull leaves out any
     * sub-packet whose transformer returned null. For example, a hidden block change inside a
     * bundle disappears from it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun transformBundle(packet: ClientboundBundlePacket): Packet<*> =
        ClientboundBundlePacket(packet.b().mapNotNull { transformPacket(it) as Packet<in PacketListenerPlayOut>? })

    /**
     * Builds a new score packet with g() transformed, and with the number format taken from the
     * setting when that setting is on.
     */
    private fun transformScoreboardScore(packet: PacketPlayOutScoreboardScore): Packet<*> {
        // When HIDE_SCOREBOARD_NUMBERS is on, Optional.of(BlankFormat.a) replaces the packet's own
        // h() format, and otherwise h() is kept.
        val numberFormat = if (Settings.HIDE_SCOREBOARD_NUMBERS.toBool()) Optional.of(BlankFormat.a) else packet.h()
        return PacketPlayOutScoreboardScore(packet.b(), packet.e(), packet.f(), packet.g().map { transformGlyphs(it) }, numberFormat)
    }

    /**
     * A reader, so the objective packet is changed in place by reflection and no copy is made.
     * Nothing happens when e() is null.
     */
    private fun transformScoreboardObjective(packet: PacketPlayOutScoreboardObjective) {
        val displayName = packet.e()?.let { transformGlyphs(it) } ?: return
        setDisplayName(packet, displayName)
    }

    /**
     * Writes all three team texts back in place, but only when the parameters Optional holds a
     * value and a(), f() and g() are all non-null. If any of them is null, nothing is rewritten.
     */
    private fun transformScoreboardTeam(packet: PacketPlayOutScoreboardTeam) {
        val parameters = packet.h()?.getOrNull() ?: return
        val displayName = parameters.a()?.let { transformGlyphs(it) } ?: return
        val playerPrefix = parameters.f()?.let { transformGlyphs(it) } ?: return
        val playerSuffix = parameters.g()?.let { transformGlyphs(it) } ?: return
        transformParameters(parameters, displayName, playerPrefix, playerSuffix)
    }

    private fun transformServerData(packet: ClientboundServerDataPacket): Packet<*> =
        ClientboundServerDataPacket(transformGlyphs(packet.b()), packet.e())

    /**
     * For chat packets, glyphs are transformed first and unescaped afterwards, while titles,
     * action bars and windows are only transformed.
     */
    private fun transformDisguisedChat(packet: ClientboundDisguisedChatPacket): Packet<*> =
        ClientboundDisguisedChatPacket(unescapeGlyphs(transformGlyphs(packet.b())), packet.e())

    /**
     * The message text is h() when present and otherwise is deserialized from g().a(). The
     * chat-type part is rebuilt with its b() component transformed as well.
     */
    private fun transformPlayerChat(packet: ClientboundPlayerChatPacket): Packet<*> {
        return ClientboundPlayerChatPacket(packet.b(), packet.e(), packet.f(), packet.g(),
            (packet.h() ?: PaperAdventure.asVanilla(deserialize(packet.g().a()))).let { unescapeGlyphs(transformGlyphs(it)) },
            packet.i(), ChatMessageType.a(packet.j().a().e().get(), serverPlayer.dR(), transformGlyphs(packet.j().b())))
    }

    private fun transformSystemChat(packet: ClientboundSystemChatPacket): Packet<*> =
        ClientboundSystemChatPacket(unescapeGlyphs(transformGlyphs(packet.b())), packet.e())

    private fun transformSetTitle(packet: ClientboundSetTitleTextPacket): Packet<*> =
        ClientboundSetTitleTextPacket(transformGlyphs(packet.b()))

    private fun transformSetSubtitle(packet: ClientboundSetSubtitleTextPacket): Packet<*> =
        ClientboundSetSubtitleTextPacket(transformGlyphs(packet.b()))

    private fun transformSetActionBar(packet: ClientboundSetActionBarTextPacket): Packet<*> =
        ClientboundSetActionBarTextPacket(transformGlyphs(packet.b()))

    private fun transformOpenWindow(packet: PacketPlayOutOpenWindow): Packet<*> =
        PacketPlayOutOpenWindow(packet.b(), packet.e(), transformGlyphs(packet.f()))

    private fun transformPlayerListHeaderFooter(packet: PacketPlayOutPlayerListHeaderFooter): Packet<*> {
        val header = transformGlyphs(packet.b)
        val footer = transformGlyphs(packet.c)
        return PacketPlayOutPlayerListHeaderFooter(header, footer)
    }

    private fun transformResourcePackPush(packet: ClientboundResourcePackPushPacket): Packet<*> =
        ClientboundResourcePackPushPacket(packet.b(), packet.e(), packet.f(), packet.g(), packet.h().map { transformGlyphs(it) })

    private fun transformDisconnect(packet: ClientboundDisconnectPacket): Packet<*> =
        ClientboundDisconnectPacket(transformGlyphs(packet.b()))

    /**
     * Each metadata entry is rebuilt only when its value is a component or an Optional holding
     * one, and every other entry is passed on as the same object.
     */
    @Suppress("UNCHECKED_CAST")
    private fun transformEntityMetadata(packet: PacketPlayOutEntityMetadata): Packet<*> = PacketPlayOutEntityMetadata(
        packet.b(),
        packet.e().map {
            val value = it.c()
            // AdventureComponent is tested before IChatBaseComponent, so Adventure-backed values
            // keep their original serializer it.b() and are not given DataWatcherRegistry.f or g.
            when {
                value is AdventureComponent -> DataWatcher.c(it.a(), it.b() as DataWatcherSerializer<AdventureComponent>, AdventureComponent(GlyphHandlers.transformGlyphs(value.`adventure$component`())))
                value is IChatBaseComponent -> DataWatcher.c(it.a(), DataWatcherRegistry.f, transformGlyphs(value))
                // An empty Optional gives null here, so the entry falls to else and is kept as it
                // is.
                value is Optional<*> -> when (val comp = value.getOrNull()) {
                    is AdventureComponent -> DataWatcher.c(it.a(), it.b() as DataWatcherSerializer<Optional<AdventureComponent>>, Optional.of(AdventureComponent(GlyphHandlers.transformGlyphs(comp.`adventure$component`()))))
                    is IChatBaseComponent -> DataWatcher.c(it.a(), DataWatcherRegistry.g, Optional.of(transformGlyphs(comp)))
                    else -> it
                }
                else -> it
            }
        })

    /**
     * Only the f() component of each entry is transformed when it is non-null, and all other entry
     * values are copied across in the same order.
     */
    private fun transformPlayerInfoUpdate(packet: ClientboundPlayerInfoUpdatePacket): Packet<*> {
        val entries = packet.e().map {
            ClientboundPlayerInfoUpdatePacket.b(it.a(), it.b(), it.c(), it.d(), it.e(), it.f()?.let { component -> transformGlyphs(component) }, it.g())
        }
        return ClientboundPlayerInfoUpdatePacket(packet.b(), entries)
    }

    /**
     * The boss-bar operation is stored in a private field, and its type is recognised by its
     * nested class simple name, so this code depends on the names AddOperation and
     * UpdateNameOperation.
     */
    private fun transformBoss(packet: PacketPlayOutBoss) {
        val operation = bossEventOperationField[packet]
        val operationName = operation.javaClass.simpleName
        if (operationName == "AddOperation") {
            // The add operation is changed in place through its name field.
            val addName = bossEventAddOperationNameField[operation] as IChatBaseComponent
            bossEventAddOperationNameField[operation] = transformGlyphs(addName)
        }
        else if (operationName == "UpdateNameOperation") {
            // If the name method was not found when the class was loaded, the update operation is
            // left unchanged. Otherwise a new operation holding the transformed name is put back
            // into the packet.
            val updateName = bossEventUpdateNameOperationNameMethod?.invoke(operation) as? IChatBaseComponent ?: return
            bossEventOperationField[packet] = bossEventUpdateNameOperationConstructor.newInstance(transformGlyphs(updateName))
        }
    }

    /**
     * Runs for unload packets too, but only when the server still has that chunk loaded in the
     * player's current world. It then sends barrier hitbox and light packets again to this player
     * for furniture in that chunk.
     */
    private fun transformUnloadChunk(packet: PacketPlayOutUnloadChunk) {
        (FurnitureFactory.instance()?.packetManager() ?: return).run {
            // The chunk key is compared with each hitbox block's chunk, worked out as blockX shr 4
            // and blockZ shr 4. For example, x 37 gives 2 and x -1 gives -1, because the
            // arithmetic shift rounds down.
            val pair = packet.b().takeIf { player.world.isChunkLoaded(it.e, it.f) } ?: return
            val world = player.world.uid
            // The map keys are entity UUIDs, and a key is kept when any of its hitbox locations is
            // loaded, lies in the player's world and falls in this chunk.
            val barrierHitboxes = IFurniturePacketManager.barrierHitboxLocationMap.filterValues { it.any {
                location -> location.run { BlockHelpers.isLoaded(this) && this.world.uid == world && ChunkCoordIntPair(this.blockX shr 4, this.blockZ shr 4) == pair }
            }}.keys
            if (barrierHitboxes.isEmpty()) return
            // The resend waits one tick, so it follows the chunk packet that is going out now.
            SchedulerUtils.syncDelayedTask(1) {
                barrierHitboxes.forEach {
                    // A UUID that no longer resolves to an ItemDisplay is skipped without error.
                    val baseEntity = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                    // Each furniture entity is handled on its own entity's scheduler, and entities
                    // without a furniture mechanic are skipped.
                    SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) {
                        val furnitureMechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@runAtEntity
                        sendBarrierHitboxPacket(baseEntity, furnitureMechanic, player)
                        sendLightMechanicPacket(baseEntity, furnitureMechanic, player)
                    }
                }
            }
        }
    }

    /**
     * Works like transformUnloadChunk, taking the chunk key from the load packet's b() and e()
     * coordinates and sending the same packets one tick later to this player.
     */
    private fun transformLevelChunkWithLight(packet: ClientboundLevelChunkWithLightPacket) {
        val packetManager = FurnitureFactory.instance()?.packetManager() ?: return
        val pair = ChunkCoordIntPair(packet.b(), packet.e()).takeIf { player.world.isChunkLoaded(it.e, it.f) } ?: return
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

    /**
     * Drops a single block change when packet.c.i() is true and the position is a furniture hitbox
     * in the player's world, so a hitbox block shown to the client is not overwritten. Any other
     * change is passed on.
     */
    private fun transformBlockChange(packet: PacketPlayOutBlockChange): Packet<*>? {
        return packet.takeUnless { packet.c.i() && IFurniturePacketManager.blockIsHitbox(Vector(packet.e().u(), packet.e().v(), packet.e().w()), player.world) }
    }

    /**
     * Lets the packet through unchanged, collects each position whose new state passes i(), and
     * sends hitbox and light packets again for the furniture that owns those blocks.
     */
    private fun transformMultiBlockChange(packet: PacketPlayOutMultiBlockChange) {
        (FurnitureFactory.instance()?.packetManager() ?: return).run {
            // A set, so a position listed more than once in the packet is handled only once.
            val locations = mutableSetOf<BlockLocation>()
            packet.a { blockPos, blockState ->
                if (blockState.i()) locations.add(BlockLocation(blockPos.u(), blockPos.v(), blockPos.w()))
            }
            if (locations.isEmpty()) return
            // The wait here is two ticks rather than one. The send calls take no player argument,
            // unlike the chunk handlers, which pass this handler's player.
            SchedulerUtils.syncDelayedTask(2) {
                locations.forEach { location ->
                    val baseEntity = IFurniturePacketManager.baseEntityFromHitbox(location) ?: return@forEach
                    SchedulerUtils.foliaScheduler.runAtEntity(baseEntity) {
                        val furnitureMechanic = NexoFurniture.furnitureMechanic(baseEntity) ?: return@runAtEntity
                        sendBarrierHitboxPacket(baseEntity, furnitureMechanic)
                        sendLightMechanicPacket(baseEntity, furnitureMechanic)
                    }
                }
            }
        }
    }

    /**
     * Replaces a vanilla wood or stone sound with the Nexo sound at the same index. Packets whose
     * sound does not match, or whose d() holds no right value, are passed on unchanged.
     */
    private fun transformNamedSound(packet: PacketPlayOutNamedSoundEffect): Packet<*> {
        val soundEffect = packet.b().d().right().getOrNull() ?: return packet
        val sound = soundEffect.a().toString()

        // Lists are matched by index. A sound at index 3 of VANILLA_WOOD_SOUNDS becomes
        // NEXO_WOOD_SOUNDS[3], and a sound that is not in the list gives indexOf -1, which
        // getOrNull turns into null.
        var newSound = BlockSounds.NEXO_WOOD_SOUNDS.getOrNull(BlockSounds.VANILLA_WOOD_SOUNDS.indexOf(sound))
        if (newSound == null) {
            newSound = BlockSounds.NEXO_STONE_SOUNDS.getOrNull(BlockSounds.VANILLA_STONE_SOUNDS.indexOf(sound)) ?: return packet
        }

        // If the new name cannot be parsed into a key, the original packet is kept. Otherwise the
        // new SoundEffect is built from the new key and soundEffect.a(packet.i()).
        val newSoundEffect = SoundEffect.a(MinecraftKey.a(newSound) ?: return packet, soundEffect.a(packet.i())).let { Holder.a(it) }
        // Every other field of the packet is copied unchanged, so only the sound itself differs.
        return PacketPlayOutNamedSoundEffect(newSoundEffect, packet.e(), packet.f(), packet.g(), packet.h(), packet.i(), packet.j(), packet.k())
    }

    /**
     * Reflection handles are looked up once when the class is first loaded, and a field or
     * constructor that cannot be found makes that first load throw.
     */
    companion object {
        private val bossEventOperationField: Field = PacketPlayOutBoss::class.java.getDeclaredField("operation").apply { isAccessible = true }
        /**
         * The non-null assertion throws if no nested class named AddOperation exists.
         */
        private val bossEventAddOperation: Class<*> = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "AddOperation" }!!
        private val bossEventAddOperationNameField: Field = bossEventAddOperation.getDeclaredField("name").apply { isAccessible = true  }
        private val bossEventUpdateNameOperation: Class<*> = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "UpdateNameOperation" }!!
        /**
         * Kept nullable, so that transformBoss can skip update-name operations when no public
         * method named name exists.
         */
        private val bossEventUpdateNameOperationNameMethod = bossEventUpdateNameOperation.methods.firstOrNull { it.name == "name" }?.apply { isAccessible = true }
        private val bossEventUpdateNameOperationConstructor: Constructor<*> = bossEventUpdateNameOperation.getDeclaredConstructor(IChatBaseComponent::class.java).apply { isAccessible = true }
        private fun setDisplayName(obj: PacketPlayOutScoreboardObjective, displayName: IChatBaseComponent) {
            setObjectiveDisplayNameField[obj] = displayName
        }
        /**
         * Declared after setDisplayName but read only when it is called, which happens after the
         * companion has been initialised.
         */
        private val setObjectiveDisplayNameField = PacketPlayOutScoreboardObjective::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        /**
         * The three fields are written in place on the team packet's parameters object, so the
         * packet itself keeps the same identity.
         */
        private fun transformParameters(obj: PacketPlayOutScoreboardTeam.b, displayName: IChatBaseComponent, playerPrefix: IChatBaseComponent, playerSuffix: IChatBaseComponent) {
            playerTeamParametersDisplayNameField[obj] = displayName
            playerTeamParametersPlayerPrefixField[obj] = playerPrefix
            playerTeamParametersPlayerSuffixField[obj] = playerSuffix
        }
        private val setPlayerTeamParametersField = PacketPlayOutScoreboardTeam::class.java.getDeclaredField("parameters").apply { isAccessible = true }
        private val playerTeamParametersDisplayNameField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        private val playerTeamParametersPlayerPrefixField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerPrefix").apply { isAccessible = true }
        private val playerTeamParametersPlayerSuffixField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerSuffix").apply { isAccessible = true }
    }
}
