/*
 * Holds the channel, the sender, a message and range that listeners may change, and a cancelled
 * flag. All instances share one static HandlerList, returned by both getHandlers and the static
 * getHandlerList, as Bukkit's event system requires.
 */
package net.jalrobex.chat.api;

import net.jalrobex.chat.channel.ChatChannel;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a message is sent in a channel; listeners may change the message and range or
 * cancel it.
 */
public class AdvancedChannelChatEvent extends Event implements Cancellable {

    /**
     * One list for the class: Bukkit reaches it through the static getHandlerList to register
     * listeners.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final ChatChannel channel;
    private final CommandSender sender;
    private String message;
    private double range;
    /**
     * Starts uncancelled; only a listener calling setCancelled(true) changes it.
     */
    private boolean cancelled = false;

    public AdvancedChannelChatEvent(@NotNull ChatChannel channel, @NotNull CommandSender sender, @NotNull String message, boolean isAsync, double range) {
        // Bukkit treats an event marked async as fired off the main thread, so isAsync must match
        // the thread that calls it.
        super(isAsync);
        this.channel = channel;
        this.sender = sender;
        this.message = message;
        this.range = range;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public ChatChannel getChannel() {
        return channel;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The new message replaces the old one as given; the constructor and this setter are the only
     * writers.
     */
    public void setMessage(@NotNull String message) {
        this.message = message;
    }

    public double getRange() {
        return range;
    }

    /**
     * Stored unchecked, so a listener can set zero or a negative range.
     */
    public void setRange(double range) {
        this.range = range;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
