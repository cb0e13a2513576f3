// Stand-in for DiscordSRV's API (an outside plug-in): relays chat to Discord channels; here the relay is logged.
package github.scarsz.discordsrv;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DiscordSRV {
    private static final DiscordSRV plugin = new DiscordSRV();

    public static DiscordSRV getPlugin() {
        return plugin;
    }

    /** Sends a player's message to the Discord channel linked to the game channel; cancelled ones are not sent. */
    public void processChatMessage(Player player, String message, String channel, boolean cancelled) {
        if (cancelled) return;
        Logger logger = Bukkit.getLogger();
        logger.info("[DiscordSRV] #" + channel + " " + player.getName() + ": " + message);
    }
}
