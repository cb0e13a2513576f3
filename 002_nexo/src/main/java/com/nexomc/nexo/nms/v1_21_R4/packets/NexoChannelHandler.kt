/*
 * Rewrites Minecraft packets passing through one player's Netty pipeline, in both directions. Each
 * packet's runtime class is looked up in a map of per-type handlers. Transformer entries return a
 * replacement packet, or null to drop it. Reader entries change the packet in place or schedule
 * side work, then pass the same object on. Text-bearing packets have their components run through
 * the glyph handlers with the player's locale. Chunk, block-change and pick-item packets drive
 * furniture hitbox, light and inventory behaviour. Reflection handles in the companion object let
 * readers overwrite private packet fields.
 */
package com.nexomc.nexo.nms.v1_21_R4.packets

import com.nexomc.nexo.api.NexoFurniture
import com.nexomc.nexo.api.NexoItems
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.mechanics.furniture.BlockLocation
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.GlyphHandlers
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundEntityHitboxPacket
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundFurnitureBasePacket
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundRemoveBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundRemoveFurnitureLightsPacket
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundSendBarrierHitboxPacket
import com.nexomc.nexo.nms.v1_21_R4.furniture.ClientboundSendFurnitureLightsPacket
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
import net.minecraft.resources.ResourceKey
import net.minecraft.server.ServerLinks
import net.minecraft.server.level.EntityPlayer
import net.minecraft.sounds.SoundEffect
import net.minecraft.world.level.ChunkCoordIntPair
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.craftbukkit.v1_21_R4.entity.CraftPlayer
import org.bukkit.entity.ItemDisplay
import org.bukkit.entity.Player
import org.bukkit.util.Vector

/**
 * One instance serves one player: write handles outbound traffic, channelRead handles inbound, and
 * both go through transformPacket so a single map covers both directions. The Player is captured
 * at construction, so every locale, world and inventory lookup below refers to this connection's
 * player.
 */
class NexoChannelHandler(private val player: Player) : ChannelDuplexHandler() {

    /**
     * NMS handle of the player, passed as dX() when the player chat transformer rebuilds the chat
     * type binding.
     */
    private val serverPlayer: EntityPlayer = (player as CraftPlayer).handle

    companion object {
        /**
         * Reflective handles are resolved once, when the class is initialised. If a field or
         * nested class is not found, getDeclaredField throws or the !! fails, and the handler
         * class cannot be initialised.
         */
        private val bossEventOperationField: Field = PacketPlayOutBoss::class.java.getDeclaredField("operation").apply { isAccessible = true }

        /**
         * The nested operation classes are found by simple name. The boss reader later compares
         * each runtime operation's simple name against these same strings.
         */
        private val bossEventAddOperation = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "AddOperation" }!!
        private val bossEventAddOperationNameField = bossEventAddOperation.getDeclaredField("name").apply { isAccessible = true }

        private val bossEventUpdateNameOperation = PacketPlayOutBoss::class.java.declaredClasses.firstOrNull { it.simpleName == "UpdateNameOperation" }!!
        /**
         * Found with a safe call. If no method named name exists this stays null, and the
         * update-name branch returns without touching the packet.
         */
        private val bossEventUpdateNameOperationNameMethod = bossEventUpdateNameOperation.methods.firstOrNull { it.name == "name" }?.apply { isAccessible = true }
        /**
         * Builds a new update-name operation from a transformed component. The boss reader swaps
         * that new instance into the packet's operation field.
         */
        private val bossEventUpdateNameOperationConstructor = bossEventUpdateNameOperation.getDeclaredConstructor(IChatBaseComponent::class.java).apply { isAccessible = true }


        private val setObjectiveDisplayNameField = PacketPlayOutScoreboardObjective::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        /**
         * Writes the transformed display name straight into the existing objective packet, so the
         * packet object itself is reused.
         */
        private fun setDisplayName(objective: PacketPlayOutScoreboardObjective, displayName: IChatBaseComponent) {
            setObjectiveDisplayNameField.set(objective, displayName)
        }

        private val setPlayerTeamParametersField = PacketPlayOutScoreboardTeam::class.java.getDeclaredField("parameters").apply { isAccessible = true }
        private val playerTeamParametersDisplayNameField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("displayName").apply { isAccessible = true }
        private val playerTeamParametersPlayerPrefixField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerPrefix").apply { isAccessible = true }
        private val playerTeamParametersPlayerSuffixField = PacketPlayOutScoreboardTeam.b::class.java.getDeclaredField("playerSuffix").apply { isAccessible = true }
        /**
         * Sets all three text fields on the same parameters instance. The team reader only calls
         * this once all three transformed values are non-null.
         */
        private fun transformParameters(parameters: PacketPlayOutScoreboardTeam.b, displayName: IChatBaseComponent, playerPrefix: IChatBaseComponent, playerSuffix: IChatBaseComponent) {
            playerTeamParametersDisplayNameField.set(parameters, displayName)
            playerTeamParametersPlayerPrefixField.set(parameters, playerPrefix)
            playerTeamParametersPlayerSuffixField.set(parameters, playerSuffix)
        }
    }

    /**
     * Keys are exact runtime classes, because lookup uses packet::class, so a subclass of a
     * registered type finds no handler. The map is built per instance because its lambdas capture
     * this handler's player.
     */
    private val packetTransformers: Map<KClass<out Packet<*>>, (Packet<*>) -> Packet<*>?> = Object2ObjectOpenHashMap(
        mapOf(
            registerTransformer<ClientboundBundlePacket> {
                // Each inner packet is sent through transformPacket recursively. Inner packets
                // that come back null are left out of the new bundle rather than dropping the
                // whole bundle.
                ClientboundBundlePacket(it.b().mapNotNull(::transformPacket) as MutableIterable<Packet<in PacketListenerPlayOut>>)
            },
            registerTransformer<ClientboundServerLinksPacket> {
                // Only the right side of each link's Either is glyph-transformed. Left values and
                // link.b() are copied unchanged.
                ClientboundServerLinksPacket(it.b().map { link ->
                    ServerLinks.UntrustedEntry(link.a().mapRight { transformGlyphs(it) }, link.b())
                })
            },

            registerTransformer<PacketPlayOutScoreboardScore> {
                // With the hide-numbers setting on, every score gets BlankFormat.a, replacing
                // whatever the packet carried. With it off, the packet's own optional from h() is
                // reused.
                val number = if (Settings.HIDE_SCOREBOARD_NUMBERS.toBool()) Optional.of(BlankFormat.a) else it.h()
                // map transforms the optional text only when it is present, so an empty optional
                // stays empty.
                PacketPlayOutScoreboardScore(it.b(), it.e(), it.f(), it.g().map(::transformGlyphs), number)
            },

            registerReader<PacketPlayOutScoreboardObjective> { packet ->
                packet.e()?.let(::transformGlyphs)?.let { setDisplayName(packet, it) }
            },

            registerReader<PacketPlayOutScoreboardTeam> {
                // Each step returns early on absence. If the parameters, display name, prefix or
                // suffix is missing, nothing is rewritten and the packet is forwarded unchanged.
                val parameters = it.h()?.getOrNull() ?: return@registerReader
                val displayName = parameters.a()?.let(::transformGlyphs) ?: return@registerReader
                val playerPrefix = parameters.f()?.let(::transformGlyphs) ?: return@registerReader
                val playerSuffix = parameters.g()?.let(::transformGlyphs) ?: return@registerReader
                transformParameters(parameters, displayName, playerPrefix, playerSuffix)
            },

            registerTransformer<ClientboundServerDataPacket> { ClientboundServerDataPacket(transformGlyphs(it.b()), it.e()) },
            registerTransformer<ClientboundDisguisedChatPacket> { ClientboundDisguisedChatPacket(unescapeGlyphs(transformGlyphs(it.b())), it.e()) },
            registerTransformer<ClientboundPlayerChatPacket> { packet ->
                val unsignedContent = (packet.i() ?: packet.h().a().deserialize().let(PaperAdventure::asVanilla))?.let(::transformGlyphs)?.let(::unescapeGlyphs)
                // When packet.i() is null, a component is built by deserialising packet.h().a()
                // through PaperAdventure. That way the transformed and unescaped text is passed as
                // the unsigned argument in either case.
                ClientboundPlayerChatPacket(packet.b(), packet.e(), packet.f(), packet.g(), packet.h(), unsignedContent, packet.j(),
                    packet.k().a().e().get().let { ChatMessageType.a(it as ResourceKey<ChatMessageType>, serverPlayer.dX(), transformGlyphs(packet.k().b())) }
                )
            },
            registerTransformer<ClientboundSystemChatPacket> { ClientboundSystemChatPacket(unescapeGlyphs(transformGlyphs(it.b())), it.e()) },
            registerTransformer<ClientboundSetTitleTextPacket> { ClientboundSetTitleTextPacket(transformGlyphs(it.b())) },
            registerTransformer<ClientboundSetSubtitleTextPacket> { ClientboundSetSubtitleTextPacket(transformGlyphs(it.b())) },
            registerTransformer<ClientboundSetActionBarTextPacket> { ClientboundSetActionBarTextPacket(transformGlyphs(it.b())) },

            registerTransformer<PacketPlayOutOpenWindow> { PacketPlayOutOpenWindow(it.b(), it.e(), transformGlyphs(it.f())) },

            registerTransformer<PacketPlayOutPlayerListHeaderFooter>
            { PacketPlayOutPlayerListHeaderFooter(transformGlyphs(it.b()), transformGlyphs(it.e())) },

            registerTransformer<ClientboundResourcePackPushPacket>
            { ClientboundResourcePackPushPacket(it.b(), it.e(), it.f(), it.g(), it.h().map(::transformGlyphs)) },

            registerTransformer<ClientboundDisconnectPacket> { ClientboundDisconnectPacket(transformGlyphs(it.b())) },

            registerTransformer<PacketPlayOutEntityMetadata> {
                // Only data values that are text components, or optionals holding them, are
                // rebuilt; every other item passes through. Adventure-backed values are
                // transformed on the Adventure side and keep their original serializer. Vanilla
                // components are re-created with registry serializers f and g.
                PacketPlayOutEntityMetadata(it.b(), it.e().map { item ->
                    when(item.c()) {
                        is AdventureComponent -> DataWatcher.c(item.a(), item.b() as DataWatcherSerializer<AdventureComponent>, AdventureComponent(
                            GlyphHandlers.transformGlyphs((item.c() as AdventureComponent).`adventure$component`())
                        ))
                        is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.f, transformGlyphs((item.c() as IChatBaseComponent)))
                        is Optional<*> -> {
                            // An empty optional yields null here and falls to the else branch, so
                            // the item is kept as it was.
                            when(val value = (item.c() as Optional<*>).getOrNull()) {
                                is AdventureComponent -> DataWatcher.c(item.a(), item.b() as DataWatcherSerializer<Optional<AdventureComponent>>, Optional.of(AdventureComponent(
                                    GlyphHandlers.transformGlyphs(value.`adventure$component`())
                                )))
                                is IChatBaseComponent -> DataWatcher.c(item.a(), DataWatcherRegistry.g, Optional.of(transformGlyphs(value)))
                                else -> item
                            }
                        }
                        else -> item
                    }
                })
            },

            registerTransformer<ClientboundPlayerInfoUpdatePacket>
            { ClientboundPlayerInfoUpdatePacket(it.b(), it.e().map {
                // Each entry is copied argument by argument. Only the value from f() is
                // glyph-transformed, and only when it is not null; a null stays null.
                ClientboundPlayerInfoUpdatePacket.b(
                    it.a(), it.b(), it.c(), it.d(), it.e(), it.f()?.let(::transformGlyphs), it.g(), it.h(), it.i()) }
            ) },

            registerReader<PacketPlayOutBoss> {
                // The packet's change lives in a private operation object. Only the add and
                // update-name operations are handled; any other operation class falls through the
                // when untouched.
                val op = bossEventOperationField.get(it)
                //            ADD_NAME   ,   UPDATE_NAME
                when(op.javaClass.simpleName) {
                    "AddOperation" -> {
                        // The add operation's name is read, transformed and written back into the
                        // same operation object.
                        val newName = transformGlyphs(bossEventAddOperationNameField.get(op) as IChatBaseComponent)
                        bossEventAddOperationNameField.set(op, newName)
                    }
                    "UpdateNameOperation" -> {
                        // If the accessor is missing, returns something that is not a component,
                        // or returns null, the reader exits and the packet goes out unchanged.
                        val newName = (bossEventUpdateNameOperationNameMethod?.invoke(op) as? IChatBaseComponent)?.let { transformGlyphs(it) } ?: return@registerReader
                        // Instead of mutating the old update-name operation, a new one holding the
                        // transformed name replaces it on the packet.
                        bossEventOperationField.set(it, bossEventUpdateNameOperationConstructor.newInstance(newName))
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
                // The unload packet itself is always forwarded; this reader only schedules
                // follow-up sends. It does nothing without a furniture factory and packet manager.
                val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
                // Continues only if the server still has this chunk loaded in the player's world.
                val chunkPos = it.b().takeIf { pos -> player.world.isChunkLoaded(pos.h, pos.i) } ?: return@registerReader
                // Collects the keys of barrier-hitbox entries that have at least one loaded
                // location in this world inside this chunk. Block coordinates are shifted right by
                // 4, so block x 37, z -5 maps to chunk (2, -1). An empty result schedules nothing.
                val barriers = IFurniturePacketManager.barrierHitboxLocationMap.filter { it.value
                    .any { it.takeIf(BlockHelpers::isLoaded)?.world?.uid == player.world.uid && ChunkCoordIntPair(it.blockX shr 4, it.blockZ shr 4)== chunkPos }
                }.map { it.key }.toSet().takeUnless { it.isEmpty() } ?: return@registerReader
                // Wait 1 tick ensure chunk is sent, then gonna send everything
                SchedulerUtils.syncDelayedTask(1) {
                    // Keys are resolved as entity UUIDs. Entities that are gone or are not item
                    // displays are skipped. The resend then runs through the entity scheduler, and
                    // only if the display still has a furniture mechanic.
                    barriers.forEach {
                        val display = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                        SchedulerUtils.foliaScheduler.runAtEntity(display) {
                            val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                            // These calls pass this handler's player, unlike the multi-block
                            // reader, which calls the same methods without one.
                            packetManager.sendBarrierHitboxPacket(display, mechanic, player)
                            packetManager.sendLightMechanicPacket(display, mechanic, player)
                        }
                    }
                }
            },
            registerReader<ClientboundLevelChunkWithLightPacket> {
                // Follows the same steps as the unload reader. Here the chunk position comes from
                // the packet's b() and e() values, and the barriers are resent one tick after the
                // chunk data is written.
                val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
                val chunkPos = ChunkCoordIntPair(it.b(), it.e()).takeIf { pos -> player.world.isChunkLoaded(pos.h, pos.i) } ?: return@registerReader
                val barriers = IFurniturePacketManager.barrierHitboxLocationMap.filter { it.value
                    .any { it.takeIf(BlockHelpers::isLoaded)?.world?.uid == player.world.uid && ChunkCoordIntPair(it.blockX shr 4, it.blockZ shr 4)== chunkPos }
                }.map { it.key }.toSet().takeUnless { it.isEmpty() } ?: return@registerReader
                // Wait 1 tick ensure chunk is sent, then gonna send everything
                SchedulerUtils.syncDelayedTask(1) {
                    barriers.forEach {
                        val display = Bukkit.getEntity(it) as? ItemDisplay ?: return@forEach
                        SchedulerUtils.foliaScheduler.runAtEntity(display) {
                            val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                            packetManager.sendBarrierHitboxPacket(display, mechanic, player)
                            packetManager.sendLightMechanicPacket(display, mechanic, player)
                        }
                    }
                }
            },
            registerTransformer<PacketPlayOutBlockChange>
            { if (it.c.l() && IFurniturePacketManager.blockIsHitbox(Vector(it.e().u(), it.e().v(), it.e().w()), player.world)) null else it },
            registerReader<PacketPlayOutMultiBlockChange> {
                // Forwards the packet unchanged and does nothing without a furniture packet
                // manager.
                val packetManager = FurnitureFactory.instance()?.packetManager() ?: return@registerReader
                // A set, so a position reported more than once is handled once.
                val locations = mutableSetOf<BlockLocation>()
                // Only positions whose new state passes the l() check are collected. If none pass,
                // nothing is scheduled.
                it.a { pos, state -> if (state.l()) locations.add(BlockLocation(pos.u(), pos.v(), pos.w())) }
                if (locations.isEmpty()) return@registerReader
                // After a two-tick delay, each collected position is mapped back to its furniture
                // base entity. Positions that belong to no hitbox are skipped.
                SchedulerUtils.syncDelayedTask(2) {
                    locations.forEach {
                        val display = IFurniturePacketManager.baseEntityFromHitbox(it) ?: return@forEach
                        SchedulerUtils.foliaScheduler.runAtEntity(display) {
                            val mechanic = NexoFurniture.furnitureMechanic(display) ?: return@runAtEntity
                            // Called without a player argument, unlike the chunk readers above.
                            packetManager.sendBarrierHitboxPacket(display, mechanic)
                            packetManager.sendLightMechanicPacket(display, mechanic)
                        }
                    }
                }
            },
            registerReader<ServerboundPickItemFromBlockPacket> {
                // The picked block's coordinates become a BlockLocation for the hitbox lookup.
                // Picks on anything that is not furniture pass through untouched, and the packet
                // is always handed on to the next inbound handler afterwards.
                val location = BlockLocation(it.b().u(), it.b().v(), it.b().w())
                val mechanic = IFurniturePacketManager.mechanicFromHitbox(location) ?: return@registerReader
                // Stops if the mechanic's item id no longer resolves to a buildable item.
                val furnitureItem = NexoItems.itemFromId(mechanic.itemID)?.build() ?: return@registerReader
                val inventory = player.inventory
                val heldSlot = inventory.heldItemSlot

                // Hotbar slots 0 to 8 are searched first. If one already holds the furniture item,
                // that slot is selected and nothing is given, whatever the game mode.
                for (i in 0..8) {
                    if (NexoItems.idFromItem(inventory.getItem(i)) == mechanic.itemID) {
                        inventory.heldItemSlot = i
                        return@registerReader
                    }
                }

                // Only creative players get a new copy of the item.
                if (player.gameMode != GameMode.CREATIVE) return@registerReader
                // A null or empty held slot counts as free, since isEmpty != false is true both
                // for null and for true.
                if (inventory.getItem(heldSlot)?.isEmpty != false) {
                    inventory.setItem(heldSlot, furnitureItem)
                    return@registerReader
                }

                // Otherwise the first free hotbar slot gets the item and is selected. With every
                // hotbar slot occupied, nothing changes.
                for (i in 0..8) {
                    if (inventory.getItem(i)?.isEmpty != false) {
                        inventory.setItem(i, furnitureItem)
                        inventory.heldItemSlot = i
                        return@registerReader
                    }
                }
            },
            registerReader<ServerboundPickItemFromEntityPacket> {
                // Uses the same selection and creative-give logic as the block pick. The
                // difference is that the mechanic is resolved from the packet's b() value through
                // the hitbox lookup.
                val mechanic = IFurniturePacketManager.mechanicFromHitbox(it.b()) ?: return@registerReader
                val furnitureItem = NexoItems.itemFromId(mechanic.itemID)?.build() ?: return@registerReader
                val inventory = player.inventory
                val heldSlot = inventory.heldItemSlot

                for (i in 0..8) {
                    if (NexoItems.idFromItem(inventory.getItem(i)) == mechanic.itemID) {
                        inventory.heldItemSlot = i
                        return@registerReader
                    }
                }

                if (player.gameMode != GameMode.CREATIVE) return@registerReader
                if (inventory.getItem(heldSlot)?.isEmpty != false) {
                    inventory.setItem(heldSlot, furnitureItem)
                    return@registerReader
                }

                for (i in 0..8) {
                    if (inventory.getItem(i)?.isEmpty != false) {
                        inventory.setItem(i, furnitureItem)
                        inventory.heldItemSlot = i
                        return@registerReader
                    }
                }
            },
            registerTransformer<PacketPlayOutNamedSoundEffect> {
                // Only proceeds when the right side of it.b().d() is present; otherwise the
                // original packet is returned as-is.
                val event = it.b().d().right().getOrNull() ?: return@registerTransformer it
                val id = event.a().toString()
                // The sound's id is looked up in the vanilla wood list, and the Nexo wood sound at
                // the same index is used. On a miss indexOf gives -1 and getOrNull(-1) is null, so
                // the stone lists are tried next. For example, an id at index 2 of
                // VANILLA_STONE_SOUNDS becomes NEXO_STONE_SOUNDS[2]. If neither list matches, the
                // original packet is returned.
                val newId = (BlockSounds.NEXO_WOOD_SOUNDS.getOrNull(BlockSounds.VANILLA_WOOD_SOUNDS.indexOf(id))
                    ?: BlockSounds.NEXO_STONE_SOUNDS.getOrNull(BlockSounds.VANILLA_STONE_SOUNDS.indexOf(id)))
                    ?.let(MinecraftKey::c) ?: return@registerTransformer it
                // If the original event's b() optional holds a value, it is carried over into the
                // new event; otherwise the event is built from the id alone.
                val newEvent = event.b().getOrNull()?.let { range -> SoundEffect.a(newId, range) } ?: SoundEffect.a(newId)
                // Only the sound holder is replaced. Every other constructor argument is copied
                // from the original packet.
                PacketPlayOutNamedSoundEffect(Holder.a(newEvent), it.e(), it.f(), it.g(), it.h(), it.i(), it.j(), it.k())
            },
        )
    )

    /**
     * Messages that are not packets are written as they are. A null result from transformPacket
     * returns before super.write, so the packet never reaches the client.
     */
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise?) {
        if (msg !is Packet<*>) return super.write(ctx, msg, promise)
        super.write(ctx, transformPacket(msg) ?: return, promise)
    }

    /**
     * Inbound packets use the same map, so the serverbound pick readers run here before the packet
     * continues up the pipeline. A null result stops it from going further.
     */
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg !is Packet<*>) return super.channelRead(ctx, msg)
        super.channelRead(ctx, transformPacket(msg) ?: return)
    }

    /**
     * Pairs the reified class with a wrapper that casts the erased packet back to T. The unchecked
     * cast holds because lookup uses the same exact class as the key.
     */
    inline fun <reified T : Packet<*>> registerTransformer(crossinline transformer: (T) -> Packet<*>?): Pair<KClass<T>, (Packet<*>) -> Packet<*>?> {
        return T::class to ({ transformer.invoke(it as T) })
    }

    /**
     * Packets with no handler are returned as they are. If a handler throws, the failure is
     * printed and the original packet is returned instead. A reader that fails partway may already
     * have changed some fields.
     */
    fun transformPacket(packet: Packet<*>): Packet<*>? {
        val function = packetTransformers[packet::class] ?: return packet
        return runCatching { function.invoke(packet) }.printOnFailure().getOrElse { packet }
    }

    /**
     * Wraps a side-effect-only handler so that it always returns the same packet instance. A
     * reader can therefore change a packet but can never replace or drop it.
     */
    inline fun <reified T: Packet<*>> registerReader(crossinline reader: (T) -> Unit): Pair<KClass<T>, (Packet<*>) -> Packet<*>> {
        return T::class to ({ reader.invoke(it as T); it })
    }

    /**
     * Converts to Adventure, runs the glyph handlers for the locale and converts back.
     * Adventure-backed components are unwrapped directly. Literal contents that pass the a().h()
     * check with an empty c() are deserialised from their text, with strings containing a section
     * sign parsed as legacy first. Anything else goes through PaperAdventure.
     */
    private fun transformGlyphs(component: IChatBaseComponent, locale: Locale = player.locale()): IChatBaseComponent {
        val contents = component.b()
        val adventureComp = if (component is AdventureComponent) component.`adventure$component`()
        else if (contents is LiteralContents.a && component.a().h() && component.c().isEmpty()) {
            (contents.b().takeIf { it.contains("§") }?.let(AdventureUtils::parseLegacy) ?: contents.b()).deserialize()
        } else if (contents is TranslatableContents) {
            // Only component arguments are transformed, recursively with the same locale; other
            // argument values are kept as they are.
            val args = contents.d().map { if (it is IChatBaseComponent) transformGlyphs(it, locale) else it }.toTypedArray()
            // The rebuilt translatable keeps the original's a() value. Each entry of c() is
            // transformed and added through b, and the method returns early, skipping the final
            // Adventure round trip.
            val translatable = IChatMutableComponent.a(TranslatableContents(contents.b(), contents.c(), args)).b(component.a())
            component.c().map { transformGlyphs(it, locale) }.forEach(translatable::b)
            return translatable
        } else PaperAdventure.asAdventure(component)

        return PaperAdventure.asVanilla(GlyphHandlers.transformGlyphs(adventureComp, locale))
    }

    private fun unescapeGlyphs(component: IChatBaseComponent): IChatBaseComponent {
        // Round-trips through Adventure so the glyph handlers can reverse escaping. Only the
        // system, disguised and player chat transformers call this, and always after
        // transformGlyphs.
        return PaperAdventure.asAdventure(component).let(GlyphHandlers::unescapeGlyphs).let(PaperAdventure::asVanilla)
    }

    @Suppress("unused")
    private fun escapeGlyphs(component: IChatBaseComponent, player: Player): IChatBaseComponent {
        return PaperAdventure.asAdventure(component).let { GlyphHandlers.escapeGlyphs(it, player) }.let(PaperAdventure::asVanilla)
    }
}
