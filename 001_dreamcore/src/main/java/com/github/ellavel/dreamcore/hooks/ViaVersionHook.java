package com.github.ellavel.dreamcore.hooks;

import com.viaversion.viaversion.api.Via;

import org.bukkit.entity.Player;

public class ViaVersionHook {

    /**
     * The protocol version of the client the player joined with.
     */
    public int getProtocolVersion(Player player) {
        return Via.getAPI().getPlayerVersion(player.getUniqueId());
    }
}
