/*
 * Carries a chat message the plugin has already checked, together with its range, so listeners can
 * change the text or range or cancel it. getChatEvent returns the AsyncPlayerChatEvent the message
 * came from.
 */
package net.jalrobex.chat.api;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

public class AdvancedChatEvent extends Event implements Cancellable {

    /**
     * Bukkit finds listeners through the static getHandlerList, which must return the same shared
     * list as getHandlers.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    @NotNull
    private final AsyncPlayerChatEvent chatEvent;
    @NotNull
    private String message;
    private double range;
    private boolean cancelled = false;

    public AdvancedChatEvent(@NotNull AsyncPlayerChatEvent chatEvent, @NotNull String checkedMessage, double range) {
        // Passing true marks the event asynchronous, as Bukkit requires for events called off the
        // main server thread.
        super(true);
        this.range = range;
        message = checkedMessage;
        this.chatEvent = chatEvent;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @NotNull
    public AsyncPlayerChatEvent getChatEvent() {
        return chatEvent;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    public double getRange() {
        return range;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setMessage(@NotNull String newMessage) {
        // The annotation alone does not block null at runtime, so a null message is rejected here
        // with an exception.
        if (newMessage == null) {
            throw new NullPointerException("message is marked non-null but is null");
        }
        message = newMessage;
    }

    public void setRange(double range) {
        this.range = range;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }
}
