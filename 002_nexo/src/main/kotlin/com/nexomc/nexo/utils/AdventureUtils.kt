package com.nexomc.nexo.utils

import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer

object AdventureUtils {
    /** Text with legacy colour codes (\u00a7) as MiniMessage text. */
    fun parseLegacy(text: String): String =
        MiniMessage.miniMessage().serialize(LegacyComponentSerializer.legacySection().deserialize(text))
}
