// Stand-in for TownyChat's API (an outside plug-in): which TownyChat channel each player talks in.
package com.palmergames.bukkit.TownyChat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Chat {
    private static final Chat townyChat = new Chat();
    private final Map<UUID, String> channels = new ConcurrentHashMap<>();

    public static Chat getTownyChat() {
        return townyChat;
    }

    /** The name of the player's channel, or null when the player is in none. */
    public String getPlayerChannel(Player player) {
        return channels.get(player.getUniqueId());
    }
}
