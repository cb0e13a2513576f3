/*
 * Each entry reads its path from the loaded settings on every access, so nothing is cached and
 * NexoPlugin.instance() must already be set.
 */
package com.nexomc.nexo.configs

import com.nexomc.nexo.NexoPlugin

/** The entries of settings.yml the code reads, by path. */
enum class Settings(private val path: String) {
    DEBUG("debug"),
    HIDE_SCOREBOARD_NUMBERS("Misc.hide_scoreboard_numbers"),
    PACK_SEND_PRE_JOIN("Pack.dispatch.send_pre_join"),
    PACK_URL("Pack.url"),
    PACK_HASH("Pack.hash"),
    PACK_MANDATORY("Pack.dispatch.mandatory"),
    PACK_PROMPT("Pack.dispatch.prompt"),
    ITEMSADDER_CONVERT_ITEMS("Converter.ItemsAdder.convert_items"),
    ITEMSADDER_CHANGED_ITEM_IDS("Converter.ItemsAdder.changed_item_ids"),
    ORAXEN_CONVERT_ITEMS("Converter.Oraxen.convert_items"),
    ORAXEN_CONVERT_FURNITURE("Converter.Oraxen.convert_furniture");

    val value: Any? get() = NexoPlugin.instance().settings.get(path)

    /**
     * Anything other than a Boolean, including the string true or a missing path, counts as false.
     */
    fun toBool(): Boolean = value as? Boolean ?: false

    /**
     * A missing path gives an empty string.
     */
    override fun toString(): String = value?.toString() ?: ""
}
