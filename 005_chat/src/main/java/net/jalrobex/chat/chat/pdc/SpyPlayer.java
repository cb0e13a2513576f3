/*
 * Keeps a player's player-spy state in persistent data through PDCHandler: a comma-joined list of
 * target names under SPY and a spy-on-everyone flag under SPY_ALL. Every check or change re-parses
 * the stored string and every change rewrites the whole list, so this class holds no state of its
 * own.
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
import org.jetbrains.annotations.NotNull;

/**
 * Presents a player that has spying enabled.
 */
public final class SpyPlayer {
    /**
     * Splits on commas and drops empty pieces, so a missing value or an empty string gives an
     * empty set, and "Alex,Steve," yields {Alex, Steve}.
     */
    @NotNull
    public static Set<String> getSpiedPlayers(Player player) {
        String string = PDCHandler.getString(player, PDCKey.SPY.getKey());

        if (string == null) {
            return new HashSet<>();
        }

        return Arrays.stream(string.split(","))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toSet());
    }

    public static void setSpyOnAll(Player player) {
        PDCHandler.set(player, PDCKey.SPY_ALL.getKey(), PDCKey.SPY_ALL.getDataType(), (byte) 1);
    }

    public static void stopSpyingOnAll(Player player) {
        PDCHandler.remove(player, PDCKey.SPY_ALL.getKey());
    }

    public static boolean isSpyingOnAll(Player player) {
        return PDCHandler.has(player, PDCKey.SPY_ALL.getKey(), PDCKey.SPY_ALL.getDataType());
    }

    public static boolean isSpying(Player player, String target) {
        return getSpiedPlayers(player).contains(target);
    }

    public static boolean removePlayerSpy(Player player, String target) {
        Set<String> spiedPlayers = getSpiedPlayers(player);

        // The list is stored again only when the target was in it; removing the last target leaves
        // an empty string, which reads back as an empty set.
        boolean removed = spiedPlayers.remove(target);

        if (removed) {
            PDCHandler.set(player, PDCKey.SPY.getKey(), PDCKey.SPY.getDataType(), StringUtils.join(spiedPlayers, ','));
        }

        return removed;
    }

    public static boolean addPlayerSpy(Player player, String target) {
        Set<String> spiedPlayers = getSpiedPlayers(player);

        // Always rewrites the list and returns true, even if the target was already spied on, as
        // the set holds it once.
        spiedPlayers.add(target);
        PDCHandler.set(player, PDCKey.SPY.getKey(), PDCKey.SPY.getDataType(), StringUtils.join(spiedPlayers, ','));

        return true;
    }

    private SpyPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
