/*
 * Stores a per-player warning count as an int under WARN in persistent data through PDCHandler.
 * hasWarns and addWarn both read through getWarns, and clearWarns deletes the key.
 */
package net.jalrobex.chat.chat.pdc;

import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.entity.Player;

public final class WarnPlayer {

    public static int getWarns(Player player) {
        return PDCHandler.getInt(player, PDCKey.WARN.getKey());
    }

    public static boolean hasWarns(Player player) {
        return getWarns(player) > 0;
    }

    public static void addWarn(Player player) {
        // The count is read, incremented and stored in separate calls; at Integer.MAX_VALUE the
        // sum wraps to a negative number.
        setWarns(player, getWarns(player) + 1);
    }

    public static void setWarns(Player player, int amount) {
        PDCHandler.set(player, PDCKey.WARN.getKey(), PDCKey.WARN.getDataType(), amount);
    }

    public static void clearWarns(Player player) {
        PDCHandler.remove(player, PDCKey.WARN.getKey());
    }

    private WarnPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
