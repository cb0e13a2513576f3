package net.jalrobex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import net.jalrobex.chat.api.AdvancedChatEvent;
import net.jalrobex.chat.commands.impl.ignore.sub.IgnoreAllSub;
import net.jalrobex.chat.commands.impl.ignore.sub.IgnorePlayerSub;
import net.jalrobex.chat.commands.impl.ignore.sub.UnIgnoreAllSub;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

/** Rules the chat jobs rest on. */
class ChatRulesTest extends ChatServerTest {
    @Test
    void clickValuesKeepTheirColons() throws Exception {
        Path format = run.resolve("plugins/AdvancedChat/format/default.yml");
        Files.writeString(format, Files.readString(format).replace("SUGGEST_COMMAND:/msg %player_name% ", "OPEN_URL:https://example.com/%player_name%"));
        type("Alex /advancedchat reload");
        String text = Core.getFormattingHandler().getFormatFor(server.getPlayerExact("Steve"), null, "hi");
        assertTrue(text.contains("<click:open_url:'https://example.com/Steve'>"), text);
    }

    @Test
    void chatOnTheMainThreadIsSentAsTheChatEventsListenersLeaveIt() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onChat(AdvancedChatEvent event) throws InterruptedException {
                Thread.sleep(100);
                event.setMessage("changed");
            }
        }, server.getPluginManager().getPlugin("AdvancedChat"));
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(false, server.getPlayerExact("Steve"), "typed", new HashSet<>(server.getOnlinePlayers())));
        server.settle();
        assertTrue(server.output().contains("[to Bob] §7[Member]§r §fSteve§8:§r §fchanged"));
    }

    @Test
    void channelAndIgnorePermissionsAreBuiltFromTheirNodes() {
        assertEquals(List.of("[to Steve] " + P + "§cYou may not join Staff."), type("Steve /channel join staff"));
        assertEquals(List.of("[to Steve] " + P + "§cYou don't have permission to do that."), type("Steve /spy all"));
        List.of("perm Steve advancedchat.command.channelspy", "perm Steve advancedchat.command.channelspy.channel").forEach(server::console);
        assertEquals(List.of("[tab Steve] [local]"), type("Steve tab /channelspy channel "));
        assertTrue(IgnoreAllSub.canIgnoreAll(server.getPlayerExact("Steve")) && IgnorePlayerSub.canIgnore(server.getPlayerExact("Steve"))
                && UnIgnoreAllSub.canUnIgnoreAll(server.getPlayerExact("Steve")));
    }

    @Test
    void turningAutoJoinOffKeepsIgnoringEverybody() {
        type("Bob /ignore all");
        assertEquals(List.of("[to Bob] " + P + "§cYou will no longer join channels on login."), type("Bob /channel autojoin"));
        assertEquals("[to Bob] §bIgnoring everybody: §fYes", type("Bob /ignore list").get(0));
    }
}
