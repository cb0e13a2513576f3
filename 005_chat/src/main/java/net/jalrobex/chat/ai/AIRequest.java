/*
 * Carries one queued moderation request: the sender, the sender's UUID and the message text, which
 * AIHandler reads back when it processes the request.
 */
package net.jalrobex.chat.ai;

import java.util.UUID;

import org.bukkit.entity.Player;

public class AIRequest {

    private Player player;
    private UUID playerUUID;
    private String message;

    public AIRequest(Player player, UUID playerUUID, String message) {
        this.player = player;
        this.playerUUID = playerUUID;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getMessage() {
        return message;
    }
}
