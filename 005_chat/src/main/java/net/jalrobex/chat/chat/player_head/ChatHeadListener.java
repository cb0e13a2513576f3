package net.jalrobex.chat.chat.player_head;

import net.jalrobex.chat.Core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatHeadListener implements Listener {
    /**
     * Runs at LOWEST priority so downloads start early during pre-login, which Bukkit fires off
     * the main thread. Sizes come from the player-head-cache list, and an empty list prefetches
     * nothing.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent evt) {
        // Pre-populate player head cache to reduce or eliminate lag when displaying player heads.
        Core.getInstance().getConfig().getIntegerList("player-head-cache")
                .forEach(headSize -> {
                    ChatHead chatHead = ChatHead.of(headSize, evt.getName());
                    if (chatHead != null) {
                        chatHead.fetchHeadLines();
                    }
                });
    }

    /**
     * Runs at MONITOR priority, after other handlers, and drops every cached size for this name at
     * once.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent evt) {
        // Clear out chat head cache (have mercy on our servers!).
        ChatHead.HEAD_CACHE.invalidate(evt.getPlayer().getName());
    }
}
