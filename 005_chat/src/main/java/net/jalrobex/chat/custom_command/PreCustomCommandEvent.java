/*
 * A cancellable Bukkit event carrying a command name, its argument array and the player who issued
 * it, so listeners can inspect or veto the command. Both handler accessors return one static
 * HandlerList, which Bukkit's event system needs in order to register listeners for this type.
 */
package net.jalrobex.chat.custom_command;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PreCustomCommandEvent extends Event implements Cancellable {
	private static final HandlerList HANDLERS_LIST = new HandlerList();
	private final String cmd;
	private final String[] args;

	private final Player player;
	private boolean cancelled;

	public @NotNull HandlerList getHandlers() {
		return HANDLERS_LIST;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS_LIST;
	}

	public String getCmd() {
		return cmd;
	}

	public String[] getArgs() {
		return args;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public PreCustomCommandEvent(String cmd, String[] args, Player player) {
		this.cmd = cmd;
		this.args = args;
		this.player = player;
	}

	/**
	 * Lets the caller raise the event already cancelled; a listener can still clear that with
	 * setCancelled(false).
	 */
	public PreCustomCommandEvent(String cmd, String[] args, Player player, boolean cancelled) {
		this.cmd = cmd;
		this.args = args;
		this.player = player;
		this.cancelled = cancelled;
	}
}
