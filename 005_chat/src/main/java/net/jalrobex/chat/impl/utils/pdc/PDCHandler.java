/*
 * Reads and writes values in a player's persistent data container. Each key is built from the
 * plug-in's namespace and the given name, so the plug-in must be enabled, with its instance set,
 * before any call.
 */
package net.jalrobex.chat.impl.utils.pdc;

import net.jalrobex.chat.impl.utils.plugin.AdvancedPlugin;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/**
 * Values kept on a player under keys of the plug-in's namespace.
 */
public class PDCHandler {

    public static boolean has(Player player, String key, PersistentDataType<?, ?> type) {
        return player.getPersistentDataContainer().has(key(key), type);
    }

    /**
     * True when a byte of 1 or more is stored under the key.
     */
    public static boolean hasBoolean(Player player, String key) {
        // A missing key gives null and counts as false, and so do a stored 0 and any negative
        // byte.
        Byte value = player.getPersistentDataContainer().get(key(key), PersistentDataType.BYTE);
        return value != null && value > 0;
    }

    public static String getString(Player player, String key) {
        return player.getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
    }

    /**
     * 0 when nothing is stored.
     */
    public static int getInt(Player player, String key) {
        return player.getPersistentDataContainer().getOrDefault(key(key), PersistentDataType.INTEGER, 0);
    }

    @SuppressWarnings("unchecked")
    public static void set(Player player, String key, PersistentDataType<?, ?> type, Object value) {
        // The cast lets any type be passed, but the value must still be of the type's complex
        // type, e.g. a String for PersistentDataType.STRING.
        player.getPersistentDataContainer().set(key(key), (PersistentDataType<Object, Object>) type, value);
    }

    public static void remove(Player player, String key) {
        player.getPersistentDataContainer().remove(key(key));
    }

    public static void unset(Player player, String key) {
        remove(player, key);
    }

    private static NamespacedKey key(String key) {
        return new NamespacedKey(AdvancedPlugin.getInstance(), key);
    }
}
