package com.nexomc.nexo.compatibilities.worldedit

import com.sk89q.worldedit.WorldEdit
import org.bukkit.Bukkit

/** WorldEdit, or FastAsyncWorldEdit in its place, as far as the plug-in uses it. */
object WrappedWorldEdit {
    fun isFaweEnabled(): Boolean = Bukkit.getPluginManager().isPluginEnabled("FastAsyncWorldEdit")

    /** From now on, the blocks that edit sessions set become custom blocks where their state is one's. */
    fun registerHandlers() {
        if (Bukkit.getPluginManager().isPluginEnabled("WorldEdit") || isFaweEnabled())
            WorldEdit.getInstance().eventBus.register(WorldEditHandlers())
    }
}
