/*
 * Settings of how a furniture's base item display shows its item. Defaults are no transform, zero
 * width and height, zero translation, scale 1 and identity rotations; the nullable fields stay
 * null when the furniture's properties section left them out.
 */
package com.nexomc.nexo.mechanics.furniture

import org.bukkit.Color
import org.bukkit.entity.Display
import org.bukkit.entity.ItemDisplay
import org.joml.Quaternionf
import org.joml.Vector3f

/** How a furniture's base item display shows its item. */
data class FurnitureProperties(
    val displayTransform: ItemDisplay.ItemDisplayTransform = ItemDisplay.ItemDisplayTransform.NONE,
    val displayWidth: Float = 0f,
    val displayHeight: Float = 0f,
    val viewRange: Float? = null,
    val shadowRadius: Float? = null,
    val shadowStrength: Float? = null,
    val trackingRotation: Display.Billboard? = null,
    val brightness: Display.Brightness? = null,
    val glowColor: Color? = null,
    val translation: Vector3f = Vector3f(),
    val scale: Vector3f = Vector3f(1f, 1f, 1f),
    val leftRotation: Quaternionf = Quaternionf(),
    val rightRotation: Quaternionf = Quaternionf(),
) {
    /**
     * True only for the FIXED display transform.
     */
    val isFixedTransform: Boolean get() = displayTransform == ItemDisplay.ItemDisplayTransform.FIXED
}
