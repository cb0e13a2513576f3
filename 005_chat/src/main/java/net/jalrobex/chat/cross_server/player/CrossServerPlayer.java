/*
 * Snapshot of one player as seen from a given server: identity, vanish state, join message,
 * current and allowed channels, and ignore settings. It is built when a player list is requested,
 * sent as JSON through the custom adapter, and rebuilt on the receiving server.
 */
package net.jalrobex.chat.cross_server.player;

import java.util.Set;

import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.join_messages.JoinMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the representation of a player on a server.
 */
public record CrossServerPlayer(
        @NotNull
        String name,
        @NotNull
        String serverName,
        boolean vanished,
        @Nullable
        JoinMessage joinMessage,
        @Nullable
        ChatChannel chatChannel,
        @NotNull
        Set<String> allowedChannels,
        boolean allIgnored,
        @NotNull
        Set<String> ignoredPlayerNames) {

    /**
     * Replaces the record's default format with a "field: value" list that includes the nullable
     * components as they are.
     */
    @Override
    public String toString() {
        return "name: " + name +
                ", serverName: " + serverName +
                ", vanished: " + vanished +
                ", joinMessage: " + joinMessage +
                ", chatChannel: " + chatChannel +
                ", allowedChannels: " + allowedChannels +
                ", allIgnored: " + allIgnored +
                ", ignoredPlayerNames: " + ignoredPlayerNames;
    }
}
