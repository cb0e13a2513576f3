/*
 * Builds the bubble styles from the "bubbles" configuration section, one ChatBubble per key, and
 * picks which one a player gets. A style applies to a player who holds the permission
 * "advancedchat.chatbubble." plus its key. displayBubble sends the message with the applicable
 * style of highest priority. reload rebuilds the map in place, and bubbles already on screen keep
 * the style object they were created with.
 */
package net.jalrobex.chat.bubbles;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

public class ChatBubbleHandler extends DataHandler {
    /**
     * Keyed by the configuration key, which is also the permission suffix.
     */
    private final HashMap<String, ChatBubble> bubbles = new HashMap<>();
    
    public ChatBubbleHandler() {
        super("bubbles", Core.getInstance());
        load();
    }

    public void reload() {
        bubbles.clear();
        reloadConfig();
        load();
    }

    private void load() {
        // Nothing loads when disabled or when the server is older than MC1_19_R3 (1.19.4). The map
        // then stays empty and displayBubble shows nothing.
        if (!isEnabled() || !MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) {
            return;
        }

        FileConfiguration config = getConfig();
        // Missing values fall back to the defaults given here, and durationTicks is multiplied by
        // 50 to turn game ticks into milliseconds.
        for (String key : getConfig().getConfigurationSection("bubbles").getKeys(false)) {
            bubbles.put(key, new ChatBubble(
                    getStringList("bubbles." + key + ".lines"),
                    config.getInt("bubbles." + key + ".durationTicks", 60) * 50,
                    config.getInt("bubbles." + key + ".maxCount", 3),
                    config.getInt("bubbles." + key + ".maxLines", 4),
                    config.getInt("bubbles." + key + ".maxLength", 15),
                    (float) config.getDouble("bubbles." + key + ".scale", 1.0),
                    config.getInt("bubbles." + key + ".backgroundARGB", 838860800),
                    config.getString("bubbles." + key + ".cutOffMessage", "..."),
                    config.getBoolean("bubbles." + key + ".removeOnMove", false),
                    config.getInt("bubbles." + key + ".priority", 100)
            ));
        }

        Core.getInstance().getLogger().info("Loaded " + bubbles.size() + " chat bubbles");
    }

    /**
     * When several applicable styles share the top priority, the first in the map's unspecified
     * iteration order wins; with no applicable style nothing is shown.
     */
    public void displayBubble(Player player, String message) {
        getChatBubbles(player).stream()
                .max(Comparator.comparing(ChatBubble::getPriority))
                .ifPresent(bubble -> bubble.send(player, message));
    }

    public List<ChatBubble> getChatBubbles(Permissible permissible) {
        return bubbles.entrySet().stream()
                .filter(entry -> permissible.hasPermission("advancedchat.chatbubble." + entry.getKey()))
                .map(Map.Entry::getValue)
                .toList();
    }
}
