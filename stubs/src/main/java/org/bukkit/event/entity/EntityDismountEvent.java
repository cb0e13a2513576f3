// Stand-in for the host's API: an entity gets off the one it rode; cancellable where the host lets it be.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDismountEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity dismounted;
    private final boolean cancellable;
    private boolean cancel;

    public EntityDismountEvent(Entity what, Entity dismounted, boolean isCancellable) {
        super(what);
        this.dismounted = dismounted;
        this.cancellable = isCancellable;
    }

    public Entity getDismounted() {
        return dismounted;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    /**
     * Cancelling while isCancellable is false is simply stored here, whereas Paper's event throws
     * UnsupportedOperationException.
     */
    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
