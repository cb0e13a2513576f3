/*
 * Hooks Nexo custom block handling into every WorldEdit edit session before it changes blocks.
 * With FAWE enabled it adds NexoCustomBlocksProcessor as a post-processor, and otherwise it wraps
 * the session's extent in NexoWorldEditExtent.
 */
package com.nexomc.nexo.compatibilities.worldedit

import com.sk89q.worldedit.EditSession
import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldedit.event.extent.EditSessionEvent
import com.sk89q.worldedit.util.eventbus.Subscribe

class WorldEditHandlers {
    @Subscribe
    fun onEditSession(event: EditSessionEvent) {
        // The hook is attached only at this stage, and other stages leave the session untouched.
        if (event.stage === EditSession.Stage.BEFORE_CHANGE) {
            if (WrappedWorldEdit.isFaweEnabled()) {
                event.extent.addPostProcessor(NexoCustomBlocksProcessor(BukkitAdapter.adapt(event.world)))
            } else {
                event.extent = NexoWorldEditExtent(event.extent, BukkitAdapter.adapt(event.world))
            }
        }
    }
}
