package net.jalrobex.chat.cross_server.player;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.jalrobex.chat.impl.utils.hooks.HooksHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static registry of players reported by other servers, matched by name. It cannot be
 * instantiated.
 */
public final class CrossServerPlayers {

    /**
     * Concurrent, so streams over it may run while other threads add and remove. setPlayers can
     * replace it with any set.
     */
    private static Set<CrossServerPlayer> players = ConcurrentHashMap.newKeySet();

    /**
     * Entries that are not present are ignored, and an empty call does nothing.
     */
    public static void removePlayers(final CrossServerPlayer... players) {
        Arrays.asList(players).forEach(CrossServerPlayers.players::remove);
    }

    /**
     * Exact, case-sensitive name match. Returns null when no entry has that name.
     */
    @Nullable
    public static CrossServerPlayer getByName(final String name) {
        return players
                .stream()
                .filter(player -> player.name().equals(name))
                .findAny()
                .orElse(null);
    }

    /**
     * Returns, as a new set, the tracked entries whose name is not online on this server.
     */
    public static Set<CrossServerPlayer> getRemotePlayers() {
        final Set<String> onlinePlayers = Bukkit.getOnlinePlayers()
                .stream()
                .map(HumanEntity::getName)
                .collect(Collectors.toSet());
        return players
                .stream()
                .filter(player -> !onlinePlayers.contains(player.name()))
                .collect(Collectors.toSet());
    }

    /**
     * Returns a new mutable set. With true, local online names are added. With false, they are
     * removed, so a name seen both remotely and locally is dropped.
     */
    public static Set<String> getPlayerNames(final boolean withLocal) {
        final Set<String> playerNames = players
                .stream()
                .map(CrossServerPlayer::name)
                .collect(Collectors.toSet());
        final Set<String> onlinePlayers = Bukkit.getOnlinePlayers()
                .stream()
                .map(HumanEntity::getName)
                .collect(Collectors.toSet());
        if (withLocal) {
            playerNames.addAll(onlinePlayers);
        } else {
            playerNames.removeAll(onlinePlayers);
        }
        return playerNames;
    }

    /**
     * Adds new CrossServerPlayers to the global collection. If a remote player with the same name already exists, their data will be updated.
     * @param newPlayers the players to be added to the global collection.
     * @return A set containing the players that were newly added.
     */
    @NotNull
    public static synchronized Set<CrossServerPlayer> addPlayers(final CrossServerPlayer... newPlayers) {
        // the returned set holds only newly added players
        final Set<CrossServerPlayer> getAdded = new HashSet<>();

        // Duplicates in the argument collapse here by equals.
        final Set<CrossServerPlayer> players = new HashSet<>(Arrays.asList(newPlayers));

        // Every tracked name, so an incoming entry for a tracked player online here too takes the
        // update branch.
        final Set<String> names = CrossServerPlayers.players.stream().map(CrossServerPlayer::name).collect(Collectors.toSet());

        for (final CrossServerPlayer player : players) {
            if (names.contains(player.name())) {
                //  Player already exists in the set, update their data
                if (CrossServerPlayers.players.removeIf(p -> p.name().equals(player.name()))) {
                    // Removing and then adding keeps one entry per name and swaps in the fresh
                    // data. Updated players are not returned.
                    CrossServerPlayers.players.add(player);
                }
            } else {
                // Player is new, add them to the set and getAdded set
                CrossServerPlayers.players.add(player);
                getAdded.add(player);
            }
        }
        return getAdded;
    }
    /**
     * Unlike getPlayerNames, false does not strip local names; it only skips adding them. Remote
     * vanish state comes from the entry, local state from HooksHandler.
     */
    public static Set<String> getNonVanishedPlayerNames(final boolean withLocal) {
        final Set<String> playerNames = players
                .stream()
                .filter(player -> !player.vanished())
                .map(CrossServerPlayer::name)
                .collect(Collectors.toSet());
        if (withLocal) {
            final Set<String> localNonVanishedPlayers = Bukkit.getOnlinePlayers()
                    .stream()
                    .filter(player -> !HooksHandler.isPlayerVanished(player))
                    .map(HumanEntity::getName)
                    .collect(Collectors.toSet());
            playerNames.addAll(localNonVanishedPlayers);
        }
        return playerNames;
    }

    private CrossServerPlayers() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Replaces the set reference itself, and later calls use the given set as it is.
     */
    public static void setPlayers(final Set<CrossServerPlayer> players) {
        CrossServerPlayers.players = players;
    }
}
