/*
 * Reads the furniture items of items.yml into FurnitureMechanic values, each holding hitboxes,
 * light blocks, display properties, an optional ModelEngine id, a waterlog flag and beds. load
 * walks the top-level item keys, skips any without a furniture section, and turns lists of
 * space-separated numbers into offsets and sizes through numbers(). The optional properties
 * section goes through properties(), which keeps the FurnitureProperties default for each key left
 * out. FURNITURE_KEY is the tag by which a spawned base entity is later matched back to its item
 * id.
 */
package com.nexomc.nexo.mechanics.furniture

import com.nexomc.nexo.mechanics.furniture.bed.FurnitureBed
import com.nexomc.nexo.mechanics.furniture.hitbox.FurnitureHitbox
import com.nexomc.nexo.mechanics.furniture.hitbox.InteractionHitbox
import com.nexomc.nexo.mechanics.furniture.hitbox.ShulkerHitbox
import com.nexomc.nexo.mechanics.light.LightBlock
import com.nexomc.nexo.mechanics.light.LightMechanic
import org.bukkit.Color
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.block.data.Levelled
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.entity.Display
import org.bukkit.entity.ItemDisplay
import org.bukkit.util.Vector
import org.joml.Quaternionf
import org.joml.Vector3f

/** A furniture item: its hitboxes, lights, display properties and beds. */
class FurnitureMechanic(
    val itemID: String,
    val hitbox: FurnitureHitbox = FurnitureHitbox(),
    val light: LightMechanic = LightMechanic(),
    val properties: FurnitureProperties = FurnitureProperties(),
    val modelEngineID: String? = null,
    val waterloggable: Boolean = false,
    val beds: List<FurnitureBed> = emptyList(),
) {
    /**
     * True exactly when the furniture section gave a modelengine_id.
     */
    val isModelEngine: Boolean get() = modelEngineID != null

    companion object {
        /** Tags a furniture's base entity with its item id. */
        val FURNITURE_KEY = NamespacedKey("nexo", "furniture")

        /**
         * The furniture items of items.yml, by id: each item with a furniture section. Offsets, sizes, vectors and
         * colours are written as numbers apart by spaces.
         */
        fun load(items: ConfigurationSection): Map<String, FurnitureMechanic> = items.getKeys(false).mapNotNull { id ->
            val furniture = items.getConfigurationSection("$id.furniture") ?: return@mapNotNull null
            // Each entry of the list is one hitbox, light or bed; a missing key gives an empty
            // list and so none of them. An entry needs at least as many numbers as the indexes
            // read below, and extra numbers are ignored.
            fun numbers(key: String) = furniture.getStringList(key).map { it.numbers() }
            // For example, an interaction entry "0 0 1 1.5 2" gives offset (0, 0, 1), width 1.5
            // and height 2. Barrier numbers are cut to whole blocks by toInt, so "1.9 0 0" gives
            // (1, 0, 0). Shulker entries give offset, scale and length, leaving visible and
            // direction at their defaults. Bed entries are only an offset.
            id to FurnitureMechanic(
                id,
                FurnitureHitbox(
                    numbers("hitbox.interactions").map { InteractionHitbox(Vector(it[0], it[1], it[2]), it[3].toFloat(), it[4].toFloat()) },
                    numbers("hitbox.barriers").map { BlockLocation(it[0].toInt(), it[1].toInt(), it[2].toInt()) },
                    numbers("hitbox.shulkers").map { ShulkerHitbox(Vector(it[0], it[1], it[2]), it[3], it[4]) },
                ),
                LightMechanic(numbers("lights").map {
                    // The entry reads "x y z level". The Location has no world, and BlockLocation
                    // keeps its block coordinates, so the offset is floored to whole blocks. The
                    // level is set on the LIGHT block data and must lie within that block's
                    // levels, 0 to 15.
                    LightBlock(Location(null, it[0], it[1], it[2]), Material.LIGHT.createBlockData { data -> (data as Levelled).level = it[3].toInt() })
                }, furniture.getBoolean("light_toggleable")),
                furniture.getConfigurationSection("properties")?.let(::properties) ?: FurnitureProperties(),
                furniture.getString("modelengine_id"),
                waterloggable = furniture.getBoolean("waterloggable"),
                beds = numbers("beds").map { FurnitureBed(Vector(it[0], it[1], it[2])) },
            )
        }.toMap()

        /**
         * Trims and splits on any run of whitespace, so " 1  2\t3 " gives [1.0, 2.0, 3.0]; a word
         * that is not a number throws NumberFormatException and stops the whole load.
         */
        private fun String.numbers(): List<Double> = trim().split(Regex("\\s+")).map(String::toDouble)

        private fun properties(section: ConfigurationSection): FurnitureProperties {
            // Null when the key is absent, so the caller can fall back. Single-valued keys such as
            // view_range take only the first number.
            fun floats(key: String) = section.getString(key)?.numbers()?.map(Double::toFloat)
            val default = FurnitureProperties()
            // Enum names are uppercased before valueOf, so "fixed" becomes FIXED; an unknown name
            // throws. glow_color "#FF8800" loses the "#" and is read as hex 0xFF8800. brightness
            // "15 0" gives block light 15 and sky light 0.
            return FurnitureProperties(
                section.getString("display_transform")?.let { ItemDisplay.ItemDisplayTransform.valueOf(it.uppercase()) } ?: default.displayTransform,
                floats("display_width")?.first() ?: default.displayWidth,
                floats("display_height")?.first() ?: default.displayHeight,
                floats("view_range")?.first(),
                floats("shadow_radius")?.first(),
                floats("shadow_strength")?.first(),
                section.getString("tracking_rotation")?.let { Display.Billboard.valueOf(it.uppercase()) },
                floats("brightness")?.let { Display.Brightness(it[0].toInt(), it[1].toInt()) },
                section.getString("glow_color")?.let { Color.fromRGB(it.removePrefix("#").toInt(16)) },
                floats("translation")?.let { Vector3f(it[0], it[1], it[2]) } ?: default.translation,
                floats("scale")?.let { Vector3f(it[0], it[1], it[2]) } ?: default.scale,
                floats("left_rotation")?.let { Quaternionf(it[0], it[1], it[2], it[3]) } ?: default.leftRotation,
                floats("right_rotation")?.let { Quaternionf(it[0], it[1], it[2], it[3]) } ?: default.rightRotation,
            )
        }
    }
}
