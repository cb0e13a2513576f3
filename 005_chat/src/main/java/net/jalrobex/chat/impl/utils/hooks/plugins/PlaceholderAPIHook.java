package net.jalrobex.chat.impl.utils.hooks.plugins;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PluginHookInstance {

    /**
     * The placeholders are the target's; the context player is not used by any of them.
     */
    public String parsePlaceholders(Player target, Player context, String text) {
        return PlaceholderAPI.setPlaceholders(target, text);
    }

    public String parsePlaceholder(OfflinePlayer player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
