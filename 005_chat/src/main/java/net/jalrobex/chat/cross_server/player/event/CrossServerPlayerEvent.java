package net.jalrobex.chat.cross_server.player.event;

import net.jalrobex.chat.cross_server.player.CrossServerPlayer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * An event about a player of another server of the network. Fired on the main thread.
 */
public abstract class CrossServerPlayerEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final CrossServerPlayer player;

    public CrossServerPlayerEvent(@NotNull final CrossServerPlayer player) {
        this.player = player;
    }

    public CrossServerPlayer getPlayer() {
        return player;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
