// Stand-in for the host's API (Paper): the server-list ping with what only Paper lets plug-ins change.
package com.destroystokyo.paper.event.server;

import org.bukkit.event.server.ServerListPingEvent;

public class PaperServerListPingEvent extends ServerListPingEvent {
    private boolean hidePlayers;
    private int protocolVersion;
    private String version;

    public PaperServerListPingEvent(String motd, int numPlayers, int maxPlayers, int protocolVersion, String version) {
        super(motd, numPlayers, maxPlayers);
        this.protocolVersion = protocolVersion;
        this.version = version;
    }

    public boolean shouldHidePlayers() {
        return hidePlayers;
    }

    public void setHidePlayers(boolean hidePlayers) {
        this.hidePlayers = hidePlayers;
    }

    public void setNumPlayers(int numPlayers) {
        setNumPlayersValue(numPlayers);
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
