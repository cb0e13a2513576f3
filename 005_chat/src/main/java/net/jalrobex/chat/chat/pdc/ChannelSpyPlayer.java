/*
 * Keeps a player's channel-spy state in persistent data through PDCHandler: a comma-joined list of
 * channel names under CHANNEL_SPY and a separate all-channels flag under CHANNEL_SPY_ALL. Every
 * check or change re-parses the stored string, and every change rewrites the whole list.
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
public final class ChannelSpyPlayer {
    /**
     * Splits on commas and drops empty pieces, so a missing value or an empty string gives an
     * empty set, and "global,,staff" yields {global, staff}. Editing the returned set does not
     * change the stored data.
     */
    @NotNull
    public static Set<String> getSpiedChannels(Player player) {
        String string = PDCHandler.getString(player, PDCKey.CHANNEL_SPY.getKey());

        if (string == null) {
            return new HashSet<>();
        }

        return Arrays.stream(string.split(","))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toSet());
    }

    public static void setSpyOnAll(Player player) {
        PDCHandler.set(player, PDCKey.CHANNEL_SPY_ALL.getKey(), PDCKey.SPY_ALL.getDataType(), (byte) 1);
    }

    public static void stopSpyingOnAll(Player player) {
        PDCHandler.remove(player, PDCKey.CHANNEL_SPY_ALL.getKey());
    }

    public static boolean isSpyingOnAll(Player player) {
        return PDCHandler.has(player, PDCKey.CHANNEL_SPY_ALL.getKey(), PDCKey.CHANNEL_SPY_ALL.getDataType());
    }

    public static boolean isSpying(Player player, String channel) {
        return getSpiedChannels(player).contains(channel);
    }

    public static boolean removeChannelSpy(Player player, String channel) {
        Set<String> spiedChannels = getSpiedChannels(player);

        // The list is written back only when the channel was present; removing the last one stores
        // an empty string, which is later read back as an empty set.
        boolean removed = spiedChannels.remove(channel);

        if (removed) {
            PDCHandler.set(player, PDCKey.CHANNEL_SPY.getKey(), PDCKey.CHANNEL_SPY.getDataType(), StringUtils.join(spiedChannels, ','));
        }

        return removed;
    }

    public static boolean addChannelSpy(Player player, String channel) {
        Set<String> spiedChannels = getSpiedChannels(player);

        // Always rewrites the list and returns true, even for a channel already present, because
        // the set holds each name once.
        spiedChannels.add(channel);
        PDCHandler.set(player, PDCKey.CHANNEL_SPY.getKey(), PDCKey.CHANNEL_SPY.getDataType(), StringUtils.join(spiedChannels, ','));

        return true;
    }

    private ChannelSpyPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
