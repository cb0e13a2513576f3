/*
 * Toggles a per-player hide-chat flag in persistent data: setting it stores byte 1 under
 * HIDE_CHAT, stopping deletes the key, and isHidingChat checks it through PDCHandler.hasBoolean.
 */
package net.jalrobex.chat.chat.pdc;

import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.entity.Player;

public final class HideChatPlayer {
    public static void setHideChat(Player player) {
        PDCHandler.set(player, PDCKey.HIDE_CHAT.getKey(), PDCKey.HIDE_CHAT.getDataType(), (byte) 1);
    }

    public static void stopHidingChat(Player player) {
        // The flag is turned off by deleting the key, not by storing 0.
        PDCHandler.remove(player, PDCKey.HIDE_CHAT.getKey());
    }

    public static boolean isHidingChat(Player player) {
        return PDCHandler.hasBoolean(player, PDCKey.HIDE_CHAT.getKey());
    }

    private HideChatPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
