package com.nexomc.nexo.nms.v1_21_R2

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.pack.server.NexoPackServer
import com.nexomc.nexo.utils.printOnFailure
import com.nexomc.nexo.utils.logs.Logs
import io.papermc.paper.adventure.PaperAdventure
import java.lang.reflect.Field
import java.util.Queue
import net.minecraft.server.MinecraftServer
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl
import net.minecraft.server.network.config.ServerResourcePackConfigurationTask
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerLinksSendEvent

class PackDispatchListener : Listener {
    @EventHandler
    fun onSendLinks(event: PlayerLinksSendEvent) {
        // Only runs while the player is not yet online, with pre-join sending enabled and the pack
        // uploaded.
        if (event.player.isOnline || !Settings.PACK_SEND_PRE_JOIN.toBool() || !NexoPlugin.instance().packServer().isPackUploaded) return

        val server = MinecraftServer.getServer()
        // Finds this player's configuration listener by UUID; without one there is nothing to
        // queue the pack on.
        val connection = server.ah().e()
            .mapNotNull { it.k() }
            .filterIsInstance<ServerConfigurationPacketListenerImpl>()
            .firstOrNull { it.craftPlayer.uniqueId == event.player.uniqueId } ?: return
        val packServer = NexoPlugin.instance().packServer().takeIf { it.isPackUploaded } ?: return
        val packInfo = packServer.packInfo() ?: return

        val resourcePackTask = ServerResourcePackConfigurationTask(
            MinecraftServer.ServerResourcePackInfo(
                packInfo.id(),
                packInfo.uri().toString(),
                packInfo.hash(),
                NexoPackServer.mandatory,
                PaperAdventure.asVanilla(NexoPackServer.prompt)
            )
        )

        // The reflective field is null if the lookup failed, so tasks is null and nothing is
        // queued.
        @Suppress("UNCHECKED_CAST")
        val tasks = configurationTasks?.get(connection) as? Queue<Any>
        // A failed add is only logged; the player is not dropped.
        runCatching {
            tasks?.add(resourcePackTask)
        }.onFailure {
            Logs.logWarn("Failed to send Nexo ResourcePack in Pre-Join state for ${event.player.name}, will send normally...")
            if (Settings.DEBUG.toBool()) it.printStackTrace()
        }

    }

    companion object {
        /**
         * Looked up once, when the class loads; a failure is printed and leaves this null.
         */
        private val configurationTasks: Field? = runCatching {
            ServerConfigurationPacketListenerImpl::class.java.getDeclaredField("configurationTasks")
                .apply { isAccessible = true }
        }.printOnFailure().getOrNull()
    }
}
