/*
 * Fills a player's placeholders through PlaceholderAPI.setPlaceholders, with one overload for
 * online players and one for offline players.
 */
package net.jalrobex.chat.impl.utils.hooks.plugins;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PluginHookInstance {

    /**
     * Fills the target's placeholders; no relational (two-player) placeholders are used.
     */
    public String parsePlaceholders(Player target, Player context, String text) {
        return PlaceholderAPI.setPlaceholders(target, text);
    }

    /**
     * Taking an OfflinePlayer lets placeholders resolve for players who are not online.
     */
    public String parsePlaceholder(OfflinePlayer player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
