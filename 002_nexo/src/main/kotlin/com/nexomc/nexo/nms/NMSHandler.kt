package com.nexomc.nexo.nms

import com.nexomc.nexo.mechanics.furniture.IFurniturePacketManager
import com.nexomc.nexo.mechanics.furniture.bed.IFurnitureBedEntityHandler
import com.nexomc.nexo.utils.InteractionResult
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.entity.Player
import org.bukkit.event.Listener
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

/** What a version adapter offers the core; each version's NMSHandler implements it. */
interface NMSHandler {
    val packDispatchListener: Listener get() = object : Listener {}

    /** Turns other item plug-ins' items into this plug-in's; on a version without a converter, none. */
    val pluginConverter: IPluginConverter get() = NO_CONVERTER

    fun packetHandler(): IPacketHandler

    fun furniturePacketManager(): IFurniturePacketManager

    /** Makes the entities players lie on in furniture beds; on a version without beds, none. */
    fun bedEntityHandler(): IFurnitureBedEntityHandler = IFurnitureBedEntityHandler { _, _, _ -> null }

    /** The pack formats of the version played. */
    fun resourcepackFormat(): Int

    fun datapackFormat(): Int

    /** Whether the server sends no block updates for these (custom blocks made of them need that). */
    fun tripwireUpdatesDisabled(): Boolean

    fun noteblockUpdatesDisabled(): Boolean

    fun chorusplantUpdateDisabled(): Boolean

    /** The new item with the old one's item data that is not the game's own (vanillaKeys). */
    fun copyItemNBTTags(oldItem: ItemStack, newItem: ItemStack): ItemStack

    /** Places or uses the item as the game would against the clicked face of the target; null when nothing happened. */
    fun correctBlockStates(player: Player, slot: EquipmentSlot, itemStack: ItemStack, target: Block, blockFace: BlockFace): InteractionResult?

    /** The instrument a note block plays over this block. */
    fun noteBlockInstrument(block: Block): String

    /** The game's own keys of an item's data (its tag before 1.20.5), which copyItemNBTTags leaves. */
    val vanillaKeys: Set<String> get() = VANILLA_KEYS
}

private val NO_CONVERTER = object : IPluginConverter {
    override fun convertItemsAdder(itemStack: ItemStack) {}

    override fun convertOraxen(itemStack: ItemStack) {}

    override fun convertOraxen(entity: org.bukkit.entity.Entity) {}
}

private val VANILLA_KEYS = setOf(
    "display", "Damage", "Unbreakable", "Enchantments", "StoredEnchantments", "AttributeModifiers", "CustomModelData",
    "HideFlags", "CanDestroy", "CanPlaceOn", "RepairCost", "BlockEntityTag", "BlockStateTag", "EntityTag", "SkullOwner",
    "Potion", "CustomPotionEffects", "CustomPotionColor", "Trim", "Fireworks", "Explosion"
)
