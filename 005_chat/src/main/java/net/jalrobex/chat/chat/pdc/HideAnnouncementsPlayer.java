/*
 * Toggles a per-player hide-announcements flag in persistent data: setting it stores byte 1 under
 * HIDE_ANNOUNCEMENTS, stopping removes the key, and the check reads it through
 * PDCHandler.hasBoolean.
 */
package net.jalrobex.chat.chat.pdc;

import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.entity.Player;

public final class HideAnnouncementsPlayer {
    public static void setHideAnnouncements(Player player) {
        PDCHandler.set(player, PDCKey.HIDE_ANNOUNCEMENTS.getKey(), PDCKey.HIDE_ANNOUNCEMENTS.getDataType(), (byte) 1);
    }

    public static void stopHidingAnnouncements(Player player) {
        // The flag is turned off by deleting the key rather than writing 0, so no entry is left
        // behind.
        PDCHandler.remove(player, PDCKey.HIDE_ANNOUNCEMENTS.getKey());
    }

    public static boolean isHidingAnnouncements(Player player) {
        return PDCHandler.hasBoolean(player, PDCKey.HIDE_ANNOUNCEMENTS.getKey());
    }

    private HideAnnouncementsPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
