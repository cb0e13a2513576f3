/*
 * Loads chat colors from the menus/chatColorMenu config into an immutable map keyed by id, keeps
 * each player's chosen id in their persistent data, and wraps chat messages in the chosen color's
 * format. The constructor loads once. Reload re-reads the file before rebuilding the map, so
 * lookups see the latest load.
 */
package net.jalrobex.chat.colors;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.items.ConfigItemCreator;
import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

public class ChatColorHandler extends DataHandler {

    /**
     * Replaced as a whole on each load, so ids missing from the new config stop resolving.
     */
    private ImmutableMap<String, CustomChatColor> colors;
    private final JavaPlugin plugin;

    public ChatColorHandler(JavaPlugin plugin) {
        super("menus/chatColorMenu", plugin);
        this.plugin = plugin;
        load();
    }

    public void reload() {
        reloadConfig();
        load();
    }

    private void load() {
        colors = ASManager.configObjecstToImmutableMap(CustomChatColor.class, getConfig(), "settings.colors");

        colors.forEach((id, color) -> {
            // Each color's item is built from the same settings.colors section under its own id,
            // with a key mapping from type to material.
            color.setItem(ConfigItemCreator.fromConfigSection(getConfig().getConfigurationSection("settings.colors"), id, null, Map.of("type", "material")));
        });

        plugin.getLogger().info("Loaded " + colors.size() + " chat colors");
    }

    public CustomChatColor getColor(String id) {
        return colors.getOrDefault(id, null);
    }

    public void setPlayerColor(Player player, String id) {
        // A null id clears the stored choice instead of writing one.
        if (id == null) {
            PDCHandler.unset(player, PDCKey.CHAT_COLOR.getKey());
            return;
        }

        PDCHandler.set(player, PDCKey.CHAT_COLOR.getKey(), PDCKey.CHAT_COLOR.getDataType(), id);
    }

    @Nullable
    public CustomChatColor getColor(Player player) {
        String color = PDCHandler.getString(player, PDCKey.CHAT_COLOR.getKey());
        if (color == null) {
            return null;
        }

        // Also returns null when the stored id is no longer in the map.
        return colors.get(color);
    }

    public String formatMessage(Player player, String message) {
        String color = PDCHandler.getString(player, PDCKey.CHAT_COLOR.getKey());
        if (color == null) {
            return message;
        }

        CustomChatColor chatColor = getColor(color);
        if (chatColor == null) {
            ASManager.log("ChatColor: Player " + player.getName() + " has chatcolor " + color + ", which is not a valid color!");
            return message;
        }

        // For example, the format "&c%message%" with the message "hi" gives "&chi". An unknown
        // stored id is logged above and the message is returned unchanged.
        return chatColor.getFormat().replace("%message%", message);
    }

    public ImmutableMap<String, CustomChatColor> getColors() {
        return colors;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
