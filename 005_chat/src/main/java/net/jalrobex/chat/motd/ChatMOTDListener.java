/*
 * On each player join, reads the localized "chatMotd" string list and, when it has entries,
 * schedules a task that sends every line to the joining player as a toast message five ticks
 * later.
 */
package net.jalrobex.chat.motd;

import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ChatMOTDListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        List<String> lines = Core.getLocaleHandler().getStringList("chatMotd");
        // An empty list returns before scheduling, so no task is queued for that player.
        if (lines.isEmpty()) {
            return;
        }

        // Schedule a task to send the toast messages after a delay of 5 ticks
        SchedulerUtils.runTaskLater(() -> {
            // The lambda keeps the list fetched at join time, so a locale reload in the five-tick
            // gap does not change what is sent.
            for (String message : lines) {
                TextNew.sendToastMessage(player, message);
            }
        }, 5L);
    }
}
