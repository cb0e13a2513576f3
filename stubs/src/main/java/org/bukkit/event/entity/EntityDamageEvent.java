// Stand-in for the host's API: an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final DamageCause cause;
    /**
     * Damage is fixed when the event is built; Bukkit's event has setDamage so listeners can
     * change it, which this stub lacks.
     */
    private final double damage;
    private boolean cancel;

    public EntityDamageEvent(Entity damagee, double damage) {
        this(damagee, DamageCause.CUSTOM, damage);
    }

    public EntityDamageEvent(Entity damagee, DamageCause cause) {
        this(damagee, cause, 0);
    }

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public double getDamage() {
        return damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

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

    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, DROWNING, VOID, THORNS, CUSTOM
    }
}
