package net.jalrobex.chat.impl.utils.hooks.plugins;

import github.scarsz.discordsrv.DiscordSRV;

import net.jalrobex.chat.api.AdvancedChannelChatEvent;
import net.jalrobex.chat.api.AdvancedChatEvent;
import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;

/**
 * The chat cancels the server's chat event, so messages are handed to DiscordSRV here.
 */
public class DiscordSRVHook extends PluginHookInstance {

    /**
     * DiscordSRV's name of its main chat channel.
     */
    private static final String GLOBAL_CHANNEL = "global";

    public void processChatMessage(Player player, String message, String channel, AdvancedChannelChatEvent event) {
        DiscordSRV.getPlugin().processChatMessage(player, message, channel, event.isCancelled());
    }

    public void processGlobalChatMessage(Player player, String message, AdvancedChatEvent event) {
        DiscordSRV.getPlugin().processChatMessage(player, message, GLOBAL_CHANNEL, event.isCancelled());
    }
}
