/*
 * Bukkit event carrying a remote player who has left the network list, fired just before removal
 * from the registry.
 */
package net.jalrobex.chat.cross_server.player.event;

import net.jalrobex.chat.cross_server.player.CrossServerPlayer;

import org.jetbrains.annotations.NotNull;

public class CrossServerPlayerQuitEvent extends CrossServerPlayerEvent {

    public CrossServerPlayerQuitEvent(@NotNull final CrossServerPlayer player) {
        super(player);
    }
}
