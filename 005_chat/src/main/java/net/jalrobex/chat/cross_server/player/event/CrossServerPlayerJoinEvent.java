/*
 * Bukkit event carrying a remote player who has just been added to the cross-server registry.
 */
package net.jalrobex.chat.cross_server.player.event;

import net.jalrobex.chat.cross_server.player.CrossServerPlayer;

import org.jetbrains.annotations.NotNull;

public class CrossServerPlayerJoinEvent extends CrossServerPlayerEvent {

    public CrossServerPlayerJoinEvent(@NotNull final CrossServerPlayer player) {
        super(player);
    }
}
