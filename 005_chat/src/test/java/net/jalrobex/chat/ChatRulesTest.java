/*
 * Checks single behaviours of the chat plug-in on the server that ChatServerTest sets up before
 * each test, where Steve and Bob are plain players and Alex is op. The tests edit the default
 * format file and reload it, register their own listener on the plug-in's chat event, and reach
 * plug-in classes by reflection through StandInRun. Each test compares the lines that type returns
 * with the exact expected output.
 */
package net.jalrobex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

/** Rules the chat jobs rest on. */
class ChatRulesTest extends ChatServerTest {
    @Test
    void clickValuesKeepTheirColons() throws Exception {
        Path format = run.resolve("plugins/AdvancedChat/format/default.yml");
        // The new click value holds a colon after https, so splitting the action on every colon
        // would cut it; the assertion expects the whole URL kept inside open_url.
        Files.writeString(format, Files.readString(format).replace("SUGGEST_COMMAND:/msg %player_name% ", "OPEN_URL:https://example.com/%player_name%"));
        // The edited file is read only after this reload, which Alex may run because he is op.
        type("Alex /advancedchat reload");
        String text = formatFor("Steve");
        assertTrue(text.contains("<click:open_url:'https://example.com/Steve'>"), text);
    }

    @Test
    void chatOnTheMainThreadIsSentAsTheChatEventsListenersLeaveIt() throws Exception {
        Class<? extends Event> type = StandInRun.pluginClass(server, "api.AdvancedChatEvent").asSubclass(Event.class);
        // The handler sleeps 100 ms before it changes the message, so the expected line holds the
        // word changed only if the message is sent after the listeners finish.
        server.getPluginManager().registerEvent(type, new Listener() { }, EventPriority.NORMAL, (listener, event) -> {
            try {
                Thread.sleep(100);
                StandInRun.call(event, type, "setMessage", "changed");
            } catch (Exception e) {
                throw new EventException(e);
            }
        }, server.getPluginManager().getPlugin("AdvancedChat"));
        // The first argument false marks the event as not async, so the chat arrives as if on the
        // main thread.
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(false, server.getPlayerExact("Steve"), "typed", new HashSet<>(server.getOnlinePlayers())));
        server.settle();
        assertTrue(server.output().contains("[to Bob] §7[Member]§r §fSteve§8:§r §fchanged"));
    }

    @Test
    void channelAndIgnorePermissionsAreBuiltFromTheirNodes() throws Exception {
        // Steve holds no channel or spy nodes yet, so both commands are refused.
        assertEquals(List.of("[to Steve] " + P + "§cYou may not join Staff."), type("Steve /channel join staff"));
        assertEquals(List.of("[to Steve] " + P + "§cYou don't have permission to do that."), type("Steve /spy all"));
        List.of("perm Steve advancedchat.command.channelspy", "perm Steve advancedchat.command.channelspy.channel").forEach(server::console);
        // Tab completion for the channel argument lists only local once the spy nodes are granted.
        assertEquals(List.of("[tab Steve] [local]"), type("Steve tab /channelspy channel "));
        for (String check : List.of("IgnoreAllSub canIgnoreAll", "IgnorePlayerSub canIgnore", "UnIgnoreAllSub canUnIgnoreAll")) {
            String[] sub = check.split(" ");
            // Each entry names a sub-command class and its static permission method, which is
            // invoked with a null target for Steve and must return true.
            assertEquals(true, StandInRun.call(null, StandInRun.pluginClass(server, "commands.impl.ignore.sub." + sub[0]), sub[1], server.getPlayerExact("Steve")), check);
        }
    }

    @Test
    void turningAutoJoinOffKeepsIgnoringEverybody() {
        // Bob first ignores everybody, so the list below can show whether turning auto-join off
        // reset that flag.
        type("Bob /ignore all");
        assertEquals(List.of("[to Bob] " + P + "§cYou will no longer join channels on login."), type("Bob /channel autojoin"));
        assertEquals("[to Bob] §bIgnoring everybody: §fYes", type("Bob /ignore list").get(0));
    }
}
