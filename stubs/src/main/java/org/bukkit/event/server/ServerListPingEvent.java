// Stand-in for the host's API: a client asks for the server-list entry.
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.util.CachedServerIcon;

public class ServerListPingEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private String motd;
    private int numPlayers;
    private int maxPlayers;
    private CachedServerIcon icon;

    public ServerListPingEvent(String motd, int numPlayers, int maxPlayers) {
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    protected void setNumPlayersValue(int numPlayers) {
        this.numPlayers = numPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    /** The icon a plug-in set, or none. */
    public CachedServerIcon getServerIcon() {
        return icon;
    }

    /**
     * This stub keeps the icon, and getServerIcon returns it; Bukkit's own ServerListPingEvent
     * throws UnsupportedOperationException here and leaves icon support to the server's subclass.
     */
    public void setServerIcon(CachedServerIcon icon) {
        this.icon = icon;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
