// Stand-in for the host's API: a player is about to log in (fired off the main thread).
package org.bukkit.event.player;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final String name;

    public AsyncPlayerPreLoginEvent(String name) {
        super(true);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
