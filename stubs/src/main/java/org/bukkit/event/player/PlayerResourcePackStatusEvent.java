// Stand-in for the host's API: a player's client answers a resource pack offer.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerResourcePackStatusEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Status status;

    public PlayerResourcePackStatusEvent(Player who, Status status) {
        super(who);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Only four statuses here; Bukkit also has DOWNLOADED, INVALID_URL, FAILED_RELOAD and
     * DISCARDED.
     */
    public enum Status {
        SUCCESSFULLY_LOADED, DECLINED, FAILED_DOWNLOAD, ACCEPTED
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
