/*
 * Adapts the version-neutral NMSHandler contract to this server's internals. It hands out a single
 * packet handler and furniture packet manager, reads pack formats and Paper's block-update
 * settings, and merges custom item data from one stack into another. It also replays an item use
 * for a player: correctBlockStates asks playerHitResult for a ray-traced hit on the target face,
 * then either uses the held item or places it as a block. Afterwards it writes the resulting stack
 * back into the player's slot.
 */
package com.nexomc.nexo.nms.v1_21_R3

import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.nms.IPacketHandler
import com.nexomc.nexo.nms.v1_21_R3.furniture.FurniturePacketManager
import com.nexomc.nexo.nms.v1_21_R3.packets.PacketHandler
import com.nexomc.nexo.utils.InteractionResult
import io.papermc.paper.configuration.GlobalConfiguration
import kotlin.math.cos
import kotlin.math.sin
import net.minecraft.SharedConstants
import net.minecraft.core.BlockPosition
import net.minecraft.core.EnumDirection
import net.minecraft.core.component.DataComponents
import net.minecraft.nbt.NBTTagCompound
import net.minecraft.server.level.EntityPlayer
import net.minecraft.server.packs.EnumResourcePackType
import net.minecraft.world.EnumHand
import net.minecraft.world.item.ItemBlock
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.item.context.BlockActionContext
import net.minecraft.world.item.context.ItemActionContext
import net.minecraft.world.level.RayTrace
import net.minecraft.world.level.World
import net.minecraft.world.phys.MovingObjectPositionBlock
import org.bukkit.GameMode
import org.bukkit.SoundCategory
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.craftbukkit.v1_21_R3.block.data.CraftBlockData
import org.bukkit.craftbukkit.v1_21_R3.entity.CraftPlayer
import org.bukkit.craftbukkit.v1_21_R3.inventory.CraftItemStack
import org.bukkit.entity.Player
import org.bukkit.event.Listener
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

/** The version adapter for 1.21.4. */
class NMSHandler : com.nexomc.nexo.nms.NMSHandler {
    /**
     * One instance is created per NMSHandler, and packetHandler() returns this same object on
     * every call.
     */
    private val packetHandler = PacketHandler()

    private val furniturePacketManager = FurniturePacketManager()

    override val packDispatchListener: Listener = PackDispatchListener()

    override val pluginConverter = PluginConverter()

    override fun packetHandler(): IPacketHandler = packetHandler

    override fun furniturePacketManager(): IFurniturePacketManager = furniturePacketManager

    /**
     * Both format getters make the same call and differ only in the pack type constant passed.
     */
    override fun resourcepackFormat() = SharedConstants.b().a(EnumResourcePackType.a)

    override fun datapackFormat() = SharedConstants.b().a(EnumResourcePackType.b)

    /**
     * Paper's global configuration is read on every call rather than cached, so these three
     * getters reflect its current values.
     */
    override fun tripwireUpdatesDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableTripwireUpdates
    override fun noteblockUpdatesDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableNoteblockUpdates
    override fun chorusplantUpdateDisabled(): Boolean = GlobalConfiguration.get().blockUpdates.disableChorusPlantUpdates

    // Since 1.20.5 an item's own data is its custom data component: its keys other than vanillaKeys are copied.
    override fun copyItemNBTTags(oldItem: ItemStack, newItem: ItemStack): ItemStack {
        // An old item without custom data gives an empty compound, so nothing is copied; a new
        // item without custom data likewise starts from an empty compound.
        val oldCompound = CraftItemStack.asNMSCopy(oldItem).a(DataComponents.b)?.d() ?: NBTTagCompound()

        val newNmsStack = CraftItemStack.asNMSCopy(newItem)
        val newCompound = newNmsStack.a(DataComponents.b)?.d() ?: NBTTagCompound()

        oldCompound.e().filterNot { vanillaKeys.contains(it) }
            .forEach { key -> newCompound.a(key, oldCompound.c(key)!!) }

        // The merged compound is stored as the new stack's custom data, and the returned Bukkit
        // stack is built from that same NMS stack.
        newNmsStack.b(DataComponents.b, CustomData.a(newCompound))
        return CraftItemStack.asCraftMirror(newNmsStack)
    }

    override fun correctBlockStates(
        player: Player,
        slot: EquipmentSlot,
        itemStack: ItemStack,
        target: Block,
        blockFace: BlockFace
    ): InteractionResult? {
        // Only EquipmentSlot.HAND maps to EnumHand.a; every other slot maps to EnumHand.b.
        val hand = if (slot == EquipmentSlot.HAND) EnumHand.a else EnumHand.b

        val nmsStack = CraftItemStack.asNMSCopy(itemStack)
        val nmsPlayer = (player as CraftPlayer).handle
        // If playerHitResult gives no hit, the method returns null before the item is used or
        // placed.
        val hitResult = nmsPlayer.dM().let { world -> playerHitResult(world, nmsPlayer, target, blockFace) ?: return null }
        val context = BlockActionContext(nmsPlayer.dM(), nmsPlayer, hand, nmsStack, hitResult)

        // Items that are not blocks take this branch, which always returns null even after the
        // item was used.
        if (nmsStack.d() !is ItemBlock) {
            nmsStack.d().a(ItemActionContext(nmsPlayer, hand, hitResult))
            if (!player.isSneaking) nmsPlayer.e.a(nmsPlayer, nmsPlayer.dM(), nmsStack, hand)
            // In this branch the used stack is written back to the slot only in creative mode.
            if (player.gameMode == GameMode.CREATIVE) player.inventory.setItem(slot, nmsStack.bukkitStack)
            return null
        }

        // A FAIL result becomes null, so callers see the same value for a failed placement as for
        // a missed hit.
        val interactionResult = (nmsStack.d() as ItemBlock).a(context)
            .let { InteractionResult.fromNms(it) }
            .takeIf { InteractionResult.FAIL != it } ?: return null

        if (!player.isSneaking) player.world.getBlockAt(context.a().u(), context.a().v(), context.a().w()).let {
            val sound = it.blockData.soundGroup
            // Volume is averaged with 1 and pitch is scaled by 0.8: a sound group with volume 0.5
            // and pitch 1.0 plays at 0.75 and 0.8.
            player.world.playSound(it.location.toCenterLocation(), sound.placeSound, SoundCategory.BLOCKS, (sound.volume + 1.0f) / 2.0f, sound.pitch * 0.8f)
        }

        // After a successful placement the stack is written back in every game mode, so the slot
        // holds the stack that the placement acted on.
        player.inventory.setItem(slot, nmsStack.bukkitStack)
        return interactionResult
    }

    // Ray traces 5 blocks along the player's view direction and targets the given block face
    private fun playerHitResult(world: World, player: EntityPlayer, target: Block, blockFace: BlockFace): MovingObjectPositionBlock? {
        val rotX = player.dE()
        val rotY = player.dC()
        val eyePosition = player.br()
        // Multiplying by 0.017453292f turns degrees into radians. With both rotations 0: yawCos =
        // cos(-π) = -1, yawSin ≈ 0 and horizontal = -1, which gives x ≈ 0, z = 1 and y = 0, so the
        // ray ends 5 blocks along +z from the eyes.
        val yawCos = cos(-rotY * 0.017453292f - 3.1415927f)
        val yawSin = sin(-rotY * 0.017453292f - 3.1415927f)
        val horizontal = -cos(-rotX * 0.017453292f)
        val vertical = sin(-rotX * 0.017453292f)
        val x = yawSin * horizontal
        val z = yawCos * horizontal
        val y = vertical
        val rayEnd = eyePosition.b(x * 5.0, y * 5.0, z * 5.0)

        // EnumDirection.valueOf throws IllegalArgumentException for any Bukkit face name that has
        // no EnumDirection constant of the same name.
        return world.a(RayTrace(eyePosition, rayEnd, RayTrace.BlockCollisionOption.b, RayTrace.FluidCollisionOption.a, player))
            .a(BlockPosition(target.x, target.y, target.z))
            .a(EnumDirection.valueOf(blockFace.name))
    }

    /**
     * If the block's data is not a CraftBlockData, the cast throws ClassCastException.
     */
    override fun noteBlockInstrument(block: Block): String = (block.blockData as CraftBlockData).state.A().toString()

    /**
     * toCraftStack is a plain cast, so a stack that is not a CraftItemStack throws
     * ClassCastException.
     */
    companion object {
        /** The CraftItemStack that is this item stack, so that a change to its handle shows on it. */
        fun toCraftStack(itemStack: ItemStack): CraftItemStack = itemStack as CraftItemStack
    }
}
