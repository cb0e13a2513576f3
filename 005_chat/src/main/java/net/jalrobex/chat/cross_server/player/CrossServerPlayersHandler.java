/*
 * Keeps the shared CrossServerPlayers registry in step with the other servers over plugin
 * messaging. The constructor starts two repeating async tasks and one listener. The update task
 * first obtains SERVER_NAME and then asks the cross-server broker for player lists. The listener
 * decodes each PLAYER_LIST_RESPONSE into players, adds them and fires a join event for each new
 * one. The difference task fetches the network-wide player list and removes any tracked remote
 * name no longer listed, firing a quit event first. Every request goes through some online player,
 * so none is sent while nobody is online here.
 */
package net.jalrobex.chat.cross_server.player;

import com.google.common.collect.Sets;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.cross_server.player.event.CrossServerPlayerJoinEvent;
import net.jalrobex.chat.cross_server.player.event.CrossServerPlayerQuitEvent;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.messaging_channels.PluginMessageBroker;

import org.bukkit.Bukkit;

public class CrossServerPlayersHandler {

    private static final CrossServerMessageBroker BROKER = Core.getCrossServerMessageBroker();
    private static final PluginMessageBroker NORMAL_BROKER = Core.getPluginMessageBroker();

    /**
     * Stays null until a GetServer reply arrives; while it is null, the update task retries that
     * request instead of asking for players.
     */
    public static String SERVER_NAME;

    public CrossServerPlayersHandler() {
        runUpdateTask();
        listenForPlayers();
        runPlayerDifferenceTask();
    }

    public static void fetchServerName() {
        // A plugin message needs a player to carry it, so any online one is used; with nobody
        // online the request is skipped and tried again on the next update run.
        Bukkit.getOnlinePlayers().stream().findAny().ifPresent(player -> {
            NORMAL_BROKER.request(player, "GetServer", (sender, data) -> {
                ByteArrayDataInput in = ByteStreams.newDataInput(data);
                // skip the sub-channel
                in.readUTF();
                // The reply holds the sub-channel first, then this server's name.
                SERVER_NAME = in.readUTF();
            });
        });
    }

    public void runPlayerDifferenceTask() {
        // Runs every 20 ticks after a first delay of 20 ticks, which is one second at the normal
        // tick rate.
        SchedulerUtils.runTaskTimerAsync(() -> {
            Bukkit.getOnlinePlayers()
                    .stream()
                    .findAny()
                    .ifPresent(player -> {
                        // The "ALL" argument asks for the player list of every server on the
                        // network.
                        NORMAL_BROKER.request(player, "PlayerList", (pl, data) -> {
                            final ByteArrayDataInput in = ByteStreams.newDataInput(data);
                            // skip the sub-channel and server name
                            in.readUTF();
                            in.readUTF();
                            // Names arrive as one string joined by ", ", e.g. "Alex, Steve"
                            // becomes {"Alex", "Steve"}.
                            final String[] playerStrings = in.readUTF().split(", ");
                            final Set<String> players = new HashSet<>(Arrays.asList(playerStrings));
                            // Only tracked names that are not online here are compared, so local
                            // players are never removed by this task.
                            final Set<String> oldPlayers = CrossServerPlayers.getPlayerNames(false);
                            // A view of names tracked as remote but missing from the network list,
                            // e.g. tracked {A, B} against listed {B, C} leaves {A}.
                            final Set<String> difference = Sets.difference(oldPlayers, players);
                            difference.forEach(name -> {
                                final CrossServerPlayer cvp = CrossServerPlayers.getByName(name);
                                if (cvp == null) {
                                    return;
                                }
                                // The quit event fires before removal, so listeners can still look
                                // the player up by name.
                                Bukkit.getPluginManager().callEvent(new CrossServerPlayerQuitEvent(cvp));
                                CrossServerPlayers.removePlayers(cvp);
                            });
                        }, "ALL");
                    });
        }, 20L, 20L);
    }

    private void runUpdateTask() {
        SchedulerUtils.runTaskTimerAsync(() -> {
            if (SERVER_NAME == null) {
                fetchServerName();
                return;
            }
            Bukkit.getOnlinePlayers()
                    .stream()
                    .findAny()
                    .ifPresent(BROKER::requestPlayers);
        }, 20L, 20L);
    }

    private void listenForPlayers() {
        BROKER.listen(CrossServerMessageBroker.SubChannel.PLAYER_LIST_RESPONSE, (player, data) -> {
            final ByteArrayDataInput in = ByteStreams.newDataInput(data);
            // skip the sub-channel
            in.readUTF();
            // After the sub-channel comes a block prefixed by an unsigned short length, so it
            // holds at most 65535 bytes; inside it is a UTF string with a JSON array of players.
            final int len = in.readUnsignedShort();
            final byte[] msgBytes = new byte[len];
            in.readFully(msgBytes);
            try (DataInputStream msgIn = new DataInputStream(new ByteArrayInputStream(msgBytes))) {
                final String str = msgIn.readUTF();
                final CrossServerPlayer[] cosmicVPlayers = CrossServerMessageBroker.GSON.fromJson(str, CrossServerPlayer[].class);
                // addPlayers returns only names that were not tracked before, so a player whose
                // data is just refreshed gets no second join event.
                CrossServerPlayers.addPlayers(cosmicVPlayers)
                        .forEach(pl -> Bukkit.getPluginManager().callEvent(new CrossServerPlayerJoinEvent(pl)));
            } catch (final IOException e) {
                // A broken block is only logged, and the registry keeps its current entries.
                e.printStackTrace();
            }
        });
    }
}
