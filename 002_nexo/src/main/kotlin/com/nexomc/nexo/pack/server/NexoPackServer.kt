/*
 * Turns the pack settings into the offer clients receive. packInfo returns null until the url and
 * the hash are both non-empty, while mandatory and prompt are read again from Settings on each
 * access.
 */
package com.nexomc.nexo.pack.server

import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.utils.deserialize
import java.net.URI
import java.util.UUID
import net.kyori.adventure.resource.ResourcePackInfo
import net.kyori.adventure.text.Component

/** The resource pack clients get: the one at the url and hash of settings.yml. */
class NexoPackServer {
    val isPackUploaded: Boolean get() = Settings.PACK_URL.toString().isNotEmpty() && Settings.PACK_HASH.toString().isNotEmpty()

    fun packInfo(): ResourcePackInfo? {
        if (!isPackUploaded) return null
        val hash = Settings.PACK_HASH.toString()
        // The id is a name-based UUID of the hash bytes, so an unchanged hash always gives the
        // same id.
        return ResourcePackInfo.resourcePackInfo(UUID.nameUUIDFromBytes(hash.toByteArray()), URI.create(Settings.PACK_URL.toString()), hash)
    }

    companion object {
        val mandatory: Boolean get() = Settings.PACK_MANDATORY.toBool()
        val prompt: Component? get() = Settings.PACK_PROMPT.toString().takeIf { it.isNotEmpty() }?.deserialize()
    }
}
