/*
 * Keeps a player's ignore state in persistent data through PDCHandler: a comma-joined list of
 * ignored names under IGNORE and an ignore-everyone flag under IGNORE_ALL. Checks and changes
 * re-parse the stored string each time, and changes rewrite the whole list. canBypassIgnore is a
 * permission check that does not touch the stored data.
 */
package net.jalrobex.chat.chat.pdc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.jetbrains.annotations.NotNull;

public final class IgnoredPlayer {
    /**
     * Splits on commas and drops empty pieces, so a missing or empty value gives an empty set, and
     * "Alex,,Steve" yields {Alex, Steve}. Because the set holds plain strings, hasPlayerIgnored
     * matches names case-sensitively.
     */
    @NotNull
    public static Set<String> getIgnoredPlayers(Player player) {
        String string = PDCHandler.getString(player, PDCKey.IGNORE.getKey());

        if (string == null) {
            return new HashSet<>();
        }

        return Arrays.stream(string.split(","))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toSet());
    }

    public static void setAllIgnore(Player player) {
        PDCHandler.set(player, PDCKey.IGNORE_ALL.getKey(), PDCKey.IGNORE_ALL.getDataType(), (byte) 1);
    }

    public static void stopAllIgnore(Player player) {
        PDCHandler.remove(player, PDCKey.IGNORE_ALL.getKey());
    }

    public static boolean hasAllIgnored(Player player) {
        return PDCHandler.has(player, PDCKey.IGNORE_ALL.getKey(), PDCKey.IGNORE_ALL.getDataType());
    }

    public static boolean hasPlayerIgnored(Player player, String ignored) {
        return getIgnoredPlayers(player).contains(ignored);
    }

    public static boolean removePlayerIgnore(Player player, String ignored) {
        Set<String> ignoredPlayers = getIgnoredPlayers(player);

        // The list is written back only if the name was present; removing the last name stores an
        // empty string, which reads back as an empty set.
        boolean removed = ignoredPlayers.remove(ignored);

        if (removed) {
            PDCHandler.set(player, PDCKey.IGNORE.getKey(), PDCKey.IGNORE.getDataType(), StringUtils.join(ignoredPlayers, ','));
        }

        return removed;
    }

    public static boolean addPlayerIgnore(Player player, String ignored) {
        Set<String> ignoredPlayers = getIgnoredPlayers(player);

        // Always rewrites the list and returns true, even when the name was already listed, since
        // the set keeps it once.
        ignoredPlayers.add(ignored);
        PDCHandler.set(player, PDCKey.IGNORE.getKey(), PDCKey.IGNORE.getDataType(), StringUtils.join(ignoredPlayers, ','));

        return true;
    }

    public static boolean canBypassIgnore(Permissible sender) {
        return sender.hasPermission("advancedchat.admin.bypass.ignore");
    }

    private IgnoredPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
