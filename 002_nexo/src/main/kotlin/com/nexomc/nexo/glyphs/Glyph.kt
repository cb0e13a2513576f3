package com.nexomc.nexo.glyphs

import org.bukkit.configuration.ConfigurationSection

/** A glyph: the character that shows it and the placeholders that stand for it in text. */
data class Glyph(val id: String, val character: String, val placeholders: List<String>, val permission: String) {
    companion object {
        /** The glyphs of glyphs.yml: each key an id with its char, placeholders and optional permission. */
        fun load(glyphs: ConfigurationSection): List<Glyph> = glyphs.getKeys(false).mapNotNull { id ->
            val glyph = glyphs.getConfigurationSection(id) ?: return@mapNotNull null
            Glyph(id, glyph.getString("char", "")!!, glyph.getStringList("placeholders"), glyph.getString("permission", "")!!)
        }
    }
}
