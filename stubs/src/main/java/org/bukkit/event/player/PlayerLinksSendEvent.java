// Stand-in for the host's API: the server links are about to be sent to a joining player.
package org.bukkit.event.player;

import org.bukkit.ServerLinks;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLinksSendEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final ServerLinks links;

    public PlayerLinksSendEvent(Player player, ServerLinks links) {
        super(player);
        this.links = links;
    }

    public ServerLinks getLinks() {
        return links;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
