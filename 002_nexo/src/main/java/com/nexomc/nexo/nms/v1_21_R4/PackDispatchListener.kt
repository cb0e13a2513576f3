/*
 * Pushes the uploaded Nexo resource pack to a player while their connection is still in the
 * configuration phase, before they join. On each links-send event it finds that player's
 * configuration listener and builds a resource-pack configuration task from the pack server's id,
 * URI, hash, mandatory flag and prompt. It then appends the task to the listener's private task
 * queue through a reflected field.
 */
package com.nexomc.nexo.nms.v1_21_R4

import com.nexomc.nexo.NexoPlugin
import com.nexomc.nexo.configs.Settings
import com.nexomc.nexo.pack.server.NexoPackServer
import com.nexomc.nexo.utils.logs.Logs
import com.nexomc.nexo.utils.printOnFailure
import io.papermc.paper.adventure.PaperAdventure
import java.util.Queue
import net.minecraft.server.MinecraftServer
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl
import net.minecraft.server.network.config.ServerResourcePackConfigurationTask
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerLinksSendEvent

class PackDispatchListener : Listener {
    companion object {
        /**
         * The field is looked up once; if the lookup throws, the failure is printed and the field
         * is null, so the queue step below is skipped without a warning.
         */
        private val configurationTasks = runCatching { ServerConfigurationPacketListenerImpl::class.java.getDeclaredField("configurationTasks").apply { isAccessible = true } }.printOnFailure().getOrNull()
    }

    @EventHandler
    fun PlayerLinksSendEvent.onSendLinks() {
        // An online player is already past configuration, so only players who are still joining
        // are handled.
        if (player.isOnline || !Settings.PACK_SEND_PRE_JOIN.toBool() || !NexoPlugin.instance().packServer().isPackUploaded) return

        // Find the configuration-phase listener belonging to this player among all server connections
        val connection = MinecraftServer.getServer().ah().e().mapNotNull { it.k() }
            .filterIsInstance<ServerConfigurationPacketListenerImpl>()
            .firstOrNull { it.craftPlayer.uniqueId == player.uniqueId }
            ?: return
        val packInfo = NexoPlugin.instance().packServer().takeIf { it.isPackUploaded }?.packInfo() ?: return

        val resourcePackTask = ServerResourcePackConfigurationTask(
            MinecraftServer.ServerResourcePackInfo(
                packInfo.id(),
                packInfo.uri().toString(),
                packInfo.hash(),
                NexoPackServer.mandatory,
                PaperAdventure.asVanilla(NexoPackServer.prompt)
            )
        )

        (configurationTasks?.get(connection) as? Queue<Any?>)?.runCatching { add(resourcePackTask) }?.onFailure {
            // Reached only when adding to the queue throws; a failed cast or a null field skips
            // this silently.
            Logs.logWarn("Failed to send Nexo ResourcePack in Pre-Join state for ${player.name}, will send normally...")
            if (Settings.DEBUG.toBool()) it.printStackTrace()
        }
    }
}
