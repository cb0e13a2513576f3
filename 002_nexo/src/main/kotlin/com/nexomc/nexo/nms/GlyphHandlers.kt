package com.nexomc.nexo.nms

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.glyphs.Glyph
import java.util.Locale
import java.util.regex.Pattern
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextReplacementConfig
import org.bukkit.entity.Player

/**
 * Glyph placeholders in text: an unescaped placeholder (":smile:") becomes its glyph's character, an escaped one
 * ("\:smile:") is left for unescapeGlyphs, which turns it into the placeholder's literal text.
 */
object GlyphHandlers {
    private fun placeholders(glyphs: List<Glyph>): Map<String, Glyph> =
        glyphs.flatMap { glyph -> glyph.placeholders.map { it to glyph } }.toMap()

    private fun pattern(placeholders: Collection<String>, escaped: Boolean): Pattern =
        Pattern.compile((if (escaped) "\\\\" else "(?<!\\\\)") + "(" + placeholders.joinToString("|") { Pattern.quote(it) } + ")")

    /** The locale is the reader's; glyph characters do not depend on it. */
    @Suppress("UNUSED_PARAMETER")
    fun transformGlyphs(component: Component, locale: Locale? = null): Component {
        val placeholders = placeholders(NexoPlugin.instance().glyphs)
        if (placeholders.isEmpty()) return component
        return component.replaceText(TextReplacementConfig.builder().match(pattern(placeholders.keys, false))
            .replacement { match, _ -> Component.text(placeholders.getValue(match.group(1)).character) }.build())
    }

    fun unescapeGlyphs(component: Component): Component {
        val placeholders = placeholders(NexoPlugin.instance().glyphs)
        if (placeholders.isEmpty()) return component
        return component.replaceText(TextReplacementConfig.builder().match(pattern(placeholders.keys, true))
            .replacement { match, _ -> Component.text(match.group(1)) }.build())
    }

    /** Escapes the placeholders of glyphs the player lacks the permission of. */
    fun escapeGlyphs(component: Component, player: Player): Component {
        val placeholders = placeholders(NexoPlugin.instance().glyphs.filter { it.permission.isNotEmpty() && !player.hasPermission(it.permission) })
        if (placeholders.isEmpty()) return component
        return component.replaceText(TextReplacementConfig.builder().match(pattern(placeholders.keys, false))
            .replacement { match, _ -> Component.text("\\" + match.group(1)) }.build())
    }

    @JvmName("transformGlyphsOf")
    fun Component.transformGlyphs(locale: Locale? = null): Component = transformGlyphs(this, locale)

    @JvmName("unescapeGlyphsOf")
    fun Component.unescapeGlyphs(): Component = unescapeGlyphs(this)

    @JvmName("escapeGlyphsOf")
    fun Component.escapeGlyphs(player: Player): Component = escapeGlyphs(this, player)
}
