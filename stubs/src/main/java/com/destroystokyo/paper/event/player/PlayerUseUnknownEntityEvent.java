// Stand-in for the host's API (Paper): a player clicks an entity id the server does not know (e.g. one only its client was shown).
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerUseUnknownEntityEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final int entityId;
    private final boolean attack;

    public PlayerUseUnknownEntityEvent(Player who, int entityId, boolean attack) {
        super(who);
        this.entityId = entityId;
        this.attack = attack;
    }

    public int getEntityId() {
        return entityId;
    }

    /** A left click (attack) rather than a right click. */
    public boolean isAttack() {
        return attack;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
