// Stand-in for ProtocolLib's API: the server-list status a client is shown.
package com.comphenix.protocol.wrappers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WrappedServerPing {
    private String motd = "";
    private int playersOnline;
    private int playersMaximum;
    private String versionName = "";
    private int versionProtocol;
    private List<WrappedGameProfile> players = new ArrayList<>();
    private CompressedImage favicon;

    /**
     * The MOTD is plain text in this stub, while ProtocolLib's getMotD returns a
     * WrappedChatComponent.
     */
    public String getMotD() {
        return motd;
    }

    public void setMotD(String message) {
        this.motd = message;
    }

    public int getPlayersOnline() {
        return playersOnline;
    }

    public void setPlayersOnline(int online) {
        this.playersOnline = online;
    }

    public int getPlayersMaximum() {
        return playersMaximum;
    }

    public void setPlayersMaximum(int maximum) {
        this.playersMaximum = maximum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String name) {
        this.versionName = name;
    }

    public int getVersionProtocol() {
        return versionProtocol;
    }

    public void setVersionProtocol(int protocol) {
        this.versionProtocol = protocol;
    }

    /**
     * This returns the stored list itself, so adding to it changes the ping, while ProtocolLib
     * returns an immutable list.
     */
    public List<WrappedGameProfile> getPlayers() {
        return players;
    }

    public void setPlayers(Iterable<? extends WrappedGameProfile> profile) {
        players = new ArrayList<>();
        profile.forEach(players::add);
    }

    public CompressedImage getFavicon() {
        return favicon;
    }

    public void setFavicon(CompressedImage image) {
        this.favicon = image;
    }

    /** A PNG server icon. */
    public static class CompressedImage {
        private final byte[] data;

        private CompressedImage(byte[] data) {
            this.data = data;
        }

        public static CompressedImage fromPng(InputStream input) throws IOException {
            return new CompressedImage(input.readAllBytes()); // the caller's stream stays open: it closes it
        }

        public byte[] getDataCopy() {
            return data.clone();
        }
    }
}
