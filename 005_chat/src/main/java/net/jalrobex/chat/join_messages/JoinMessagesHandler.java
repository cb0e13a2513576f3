/*
 * Loads the join/quit formats from its data file into an insertion-ordered map keyed by group, and
 * shows them when players join or leave, both locally and across servers. Local events pick a
 * format by permission and priority, while cross-server events use the format carried by the
 * remote player. Both paths end in handleJoinMsg or handleQuitMsg, which send each configured line
 * to the online players not ignoring that group. init must run after the config is loaded, and
 * reload repeats the whole load.
 */
package net.jalrobex.chat.join_messages;

import java.util.Comparator;
import java.util.LinkedHashMap;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.cross_server.player.CrossServerPlayer;
import net.jalrobex.chat.cross_server.player.event.CrossServerPlayerJoinEvent;
import net.jalrobex.chat.cross_server.player.event.CrossServerPlayerQuitEvent;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JoinMessagesHandler extends DataHandler implements Listener {

    /**
     * Keyed by group name; insertion order is the order init visits the keys, and it breaks ties
     * between equal priorities in getFormat.
     */
    private final LinkedHashMap<String, JoinMessage> groupFormats = new LinkedHashMap<>();

    public JoinMessagesHandler(JavaPlugin plugin) {
        super("joinMessages", plugin);
    }

    /**
     * Clearing first drops groups removed from the file, and rereading the config before init
     * makes init parse the new values.
     */
    public void reload() {
        groupFormats.clear();
        reloadConfig();
        init();
    }

    public void init() {
        if (!isEnabled()) {
            return;
        }
        // Each key under formats is one group, read from formats.<name>.priority and its join and
        // quit show, crossServer and message entries.
        for (String name : ASManager.reverse(getKeys("formats"))) {
            JoinMessage format = new JoinMessage(
                    getInt("formats." + name + ".priority"),
                    name,
                    getBoolean("formats." + name + ".join.show"),
                    getBoolean("formats." + name + ".quit.show"),
                    getBoolean("formats." + name + ".join.crossServer"),
                    getBoolean("formats." + name + ".quit.crossServer"),
                    getStringList("formats." + name + ".join.message"),
                    getStringList("formats." + name + ".quit.message")
            );
            groupFormats.put(name, format);
        }
        Core.getInstance().getLogger().info("Loaded " + groupFormats.size() + " join message formats");
    }

    @Nullable
    public JoinMessage getFormat(Player player) {
        // Sorts ascending by priority and returns the first format whose
        // advancedchat.joinformat.<group> permission the player holds. For example, admin at 1 and
        // default at 10 give a player holding both permissions admin, and a player holding neither
        // gets null. The sort is stable, so equal priorities keep the map order.
        return groupFormats.values()
                .stream()
                .sorted(Comparator.comparingInt(JoinMessage::getPriority))
                .filter(format -> player.hasPermission("advancedchat.joinformat." + format.getGroup()))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public JoinMessage getFormat(@NotNull String group) {
        return groupFormats.get(group);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerJoin(final PlayerJoinEvent e) {
        if (!isEnabled()) {
            return;
        }
        final Player player = e.getPlayer();

        // The vanilla join line is cleared before the vanish and format checks, so vanished
        // players and players with no format join silently.
        e.setJoinMessage(null);

        if (HooksHandler.isPlayerVanished(player)) {
            return;
        }

        final JoinMessage joinMessage = getFormat(player);
        if (joinMessage == null) {
            return;
        }

        handleJoinMsg(player, joinMessage);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerQuit(final PlayerQuitEvent e) {
        if (!isEnabled()) {
            return;
        }
        final Player player = e.getPlayer();

        // As on join, the vanilla quit line is removed even when nothing replaces it.
        e.setQuitMessage(null);

        if (HooksHandler.isPlayerVanished(player)) {
            return;
        }

        final JoinMessage quitMessage = getFormat(player);
        if (quitMessage == null) {
            return;
        }

        handleQuitMsg(player, quitMessage);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrossServerPlayerJoin(final CrossServerPlayerJoinEvent e) {
        if (!isEnabled()) {
            return;
        }
        final CrossServerPlayer player = e.getPlayer();

        if (player.vanished()) { // Is vanished
            return;
        }

        // Here the format comes from the remote player's data rather than from a permission
        // lookup, and it must allow cross-server joins; handleJoinMsg then also requires its local
        // show flag.
        final JoinMessage format = player.joinMessage(); // Get join message format
        if (format == null) {
            return;
        }

        if (!format.isShowJoinCrossServer()) {
            return;
        }

        handleJoinMsg(Bukkit.getOfflinePlayer(player.name()), format); // Display join message
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrossServerPlayerQuit(final CrossServerPlayerQuitEvent e) {
        if (!isEnabled()) {
            return;
        }
        final CrossServerPlayer player = e.getPlayer();

        if (player.vanished()) { // Is vanished
            return;
        }

        // Quit mirrors join: both the cross-server flag here and the show-quit flag in
        // handleQuitMsg must be set.
        final JoinMessage format = player.joinMessage(); // Get join message format
        if (format == null) {
            return;
        }

        if (!format.isShowQuitCrossServer()) {
            return;
        }

        handleQuitMsg(Bukkit.getOfflinePlayer(player.name()), format); // Display quit message
    }

    private void handleJoinMsg(final @Nullable OfflinePlayer player, final @NotNull JoinMessage joinMessage) {
        if (!joinMessage.isShowJoin()) {
            return;
        }

        // Display join message for each player
        for (Player online : Bukkit.getOnlinePlayers()) {
            // The subject player always gets the message; any other online player holding
            // advancedchat.ignorejoinformat.<group> is skipped. Each configured line is sent as a
            // separate message.
            if (!online.equals(player) && online.hasPermission("advancedchat.ignorejoinformat." + joinMessage.getGroup())) {
                continue;
            }
            for (String s : joinMessage.getJoinMessages()) {
                TextNew.sendToastMessage(online, player, s);
            }
        }
    }

    private void handleQuitMsg(final @Nullable OfflinePlayer player, final @NotNull JoinMessage quitMessage) {
        if (!quitMessage.isShowQuit()) {
            return;
        }

        // Display quit message for each player
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Same rule as for joins, using the ignorequitformat permission.
            if (!online.equals(player) && online.hasPermission("advancedchat.ignorequitformat." + quitMessage.getGroup())) {
                continue;
            }
            for (String s : quitMessage.getQuitMessages()) {
                TextNew.sendToastMessage(online, player, s);
            }
        }
    }
}
