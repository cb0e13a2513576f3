/*
 * Connects the plugin's version-independent NMSHandler interface to this server version's
 * internals. It hands out the collaborators given at construction, reports fixed pack formats and
 * reads Paper's block-update settings. correctBlockStates replays a placement for a player in a
 * fixed order: it builds a hit result with playerHitResult, runs the item's own use logic, plays
 * the place sound, and then writes the stack back into the slot.
 */
package com.nexomc.nexo.nms.v1_20_R3

import com.nexomc.nexo.items.ItemBuilder
import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.IPacketHandler
import com.nexomc.nexo.nms.v1_20_R3.furniture.FurniturePacketManager
import com.nexomc.nexo.nms.v1_20_R3.furniture.bed.FurnitureBedEntityHandler
import com.nexomc.nexo.nms.v1_20_R3.packets.PacketHandler
import com.nexomc.nexo.utils.BlockHelpers.toCenterBlockLocation
import com.nexomc.nexo.utils.InteractionResult

import io.papermc.paper.configuration.GlobalConfiguration

import net.minecraft.core.BlockPosition
import net.minecraft.core.EnumDirection
import net.minecraft.server.level.EntityPlayer
import net.minecraft.world.EnumHand
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.EntityHuman
import net.minecraft.world.item.ItemBlock
import net.minecraft.world.item.context.BlockActionContext
import net.minecraft.world.item.context.ItemActionContext
import net.minecraft.world.level.RayTrace
import net.minecraft.world.level.World
import net.minecraft.world.phys.MovingObjectPositionBlock

import org.bukkit.GameMode
import org.bukkit.SoundCategory
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.craftbukkit.v1_20_R3.block.CraftBlock
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftItemStack
import org.bukkit.entity.Player
import org.bukkit.event.Listener
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack

import kotlin.math.cos
import kotlin.math.sin

/**
 * Every collaborator has a default, so a bare NMSHandler() works; the default packDispatchListener
 * is a Listener with no handlers.
 */
class NMSHandler(
    override val packDispatchListener: Listener = object : Listener {},
    private val packetHandler: IPacketHandler = PacketHandler(),
    private val furniturePacketManager: FurniturePacketManager = FurniturePacketManager(),
    private val bedEntityHandler: FurnitureBedEntityHandler = FurnitureBedEntityHandler(),
    override val pluginConverter: PluginConverter = PluginConverter()
) : com.nexomc.nexo.nms.NMSHandler {

    override fun packetHandler(): com.nexomc.nexo.nms.IPacketHandler = packetHandler
    override fun furniturePacketManager(): IFurniturePacketManager = furniturePacketManager
    override fun bedEntityHandler(): FurnitureBedEntityHandler = bedEntityHandler
    override fun resourcepackFormat() = 22
    override fun datapackFormat() = 26


    // Each call reads Paper's global configuration again, so these follow its current block-update
    // settings.
    override fun tripwireUpdatesDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableTripwireUpdates
    override fun noteblockUpdatesDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableNoteblockUpdates
    override fun chorusplantUpdateDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableChorusPlantUpdates

    override fun copyItemNBTTags(oldItem: ItemStack, newItem: ItemStack): ItemStack {
        val oldCompound = CraftItemStack.asNMSCopy(oldItem).w()

        val newNmsStack = CraftItemStack.asNMSCopy(newItem)
        val newCompound = newNmsStack.w()

        // Only keys absent from vanillaKeys are passed with their values to the new compound,
        // which is then set back on the new stack through c.
        oldCompound.e().filterNot { vanillaKeys.contains(it) }
            .forEach { key -> newCompound.a(key, oldCompound.c(key)!!) }

        newNmsStack.c(newCompound)
        return CraftItemStack.asCraftMirror(newNmsStack)
    }

    override fun correctBlockStates(
        player: Player,
        slot: EquipmentSlot,
        itemStack: ItemStack,
        target: Block,
        blockFace: BlockFace
    ): InteractionResult? {
        // EquipmentSlot.HAND maps to EnumHand.a; every other slot, OFF_HAND included, maps to
        // EnumHand.b.
        val hand = if (slot == EquipmentSlot.HAND) EnumHand.a else EnumHand.b

        val nmsStack = CraftItemStack.asNMSCopy(itemStack)
        val nmsPlayer = (player as CraftPlayer).handle
        // A null hit result makes the whole method return null before anything is placed.
        val hitResult = nmsPlayer.dM().let { world -> playerHitResult(world, nmsPlayer, target, blockFace) ?: return null }
        val context = BlockActionContext(nmsPlayer.dM(), nmsPlayer, hand, nmsStack, hitResult)

        // For a non-ItemBlock, the outcome of these calls is discarded and null is returned; the
        // slot is rewritten only in creative mode.
        if (nmsStack.d() !is ItemBlock) {
            nmsStack.d().a(ItemActionContext(nmsPlayer, hand, hitResult))
            if (!player.isSneaking) nmsPlayer.e.a(nmsPlayer, nmsPlayer.dM(), nmsStack, hand)
            if (player.gameMode == GameMode.CREATIVE) player.inventory.setItem(slot, nmsStack.bukkitStack)
            return null
        }

        // A FAIL result returns null, so no sound plays and the slot is left as it was.
        val interactionResult = (nmsStack.d() as ItemBlock).a(context)
            .let { InteractionResult.fromNms(it) }
            .takeIf { InteractionResult.FAIL != it } ?: return null

        // Sneaking players get no sound; otherwise a group with volume 1.0 and pitch 1.0 plays at
        // volume 1.0 and pitch 0.8.
        if (!player.isSneaking) player.world.getBlockAt(context.a().u(), context.a().v(), context.a().w()).let {
            val sound = it.blockData.soundGroup
            player.world.playSound(it.location.toCenterBlockLocation(), sound.placeSound, SoundCategory.BLOCKS, (sound.volume + 1.0f) / 2.0f, sound.pitch * 0.8f)
        }

        // The stack the placement acted on goes back into the slot, so whatever the placement did
        // to it reaches the inventory.
        player.inventory.setItem(slot, nmsStack.bukkitStack)
        return interactionResult
    }

    // Ray traces 5 blocks along the player's view direction and targets the given block face
    private fun playerHitResult(world: World, player: EntityPlayer, target: Block, blockFace: BlockFace): MovingObjectPositionBlock? {
        val rotX = player.dE().toFloat()
        val rotY = player.dC().toFloat()
        val eyePosition = player.br()
        // For rotX = 0 and rotY = 0, yawCos = cos(-3.1415927) = -1, yawSin ≈ 0, horizontal = -1
        // and vertical = 0. The direction is then (0, 0, 1), and rayEnd lies 5 blocks along +z.
        val yawCos = cos(-rotY * 0.017453292f - 3.1415927f)
        val yawSin = sin(-rotY * 0.017453292f - 3.1415927f)
        val horizontal = -cos(-rotX * 0.017453292f)
        val vertical = sin(-rotX * 0.017453292f)
        // The direction has length 1, since x² + z² = horizontal²(yawCos² + yawSin²) = horizontal²
        // and horizontal² + vertical² = 1, so the end point is exactly 5 blocks from the start.
        val x = yawSin * horizontal
        val z = yawCos * horizontal
        val y = vertical
        val rayEnd = eyePosition.b(x * 5.0, y * 5.0, z * 5.0)

        // EnumDirection.valueOf throws IllegalArgumentException for any BlockFace whose name
        // matches no EnumDirection constant.
        return world.a(RayTrace(eyePosition, rayEnd, RayTrace.BlockCollisionOption.b, RayTrace.FluidCollisionOption.a, player))
            .a(BlockPosition(target.x, target.y, target.z))
            .a(EnumDirection.valueOf(blockFace.name))
    }

    // Callers get text produced by toString, not a typed value.
    override fun noteBlockInstrument(block: Block): String = (block as CraftBlock).getNMS().A().toString()

}
