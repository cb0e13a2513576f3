package net.jalrobex.chat.impl.utils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ConfigCommandTest {
    private static final String P = "§8[§bChat§8]§r ";
    @TempDir
    Path run;

    @Test
    void refusesAndKeepsPlayerData() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            server.console("join Steve");
            // Steve is not op yet, so reload is refused for permission, while the console is
            // refused because it is not a player.
            assertEquals(List.of("[to Steve] " + P + "§cYou don't have permission to do that."), type(server, "Steve /advancedchat reload"));
            assertEquals(List.of("[to CONSOLE] " + P + "§cOnly players can do that."), type(server, "/advancedchat reload"));
            assertEquals(List.of("[to CONSOLE] §c/msg <player> <message>"), type(server, "/msg Steve"));
            // From here Steve is op, so the /tags replies test argument and target checks, not
            // permission.
            server.console("op Steve");
            assertEquals(List.of("[to Steve] §c/tags list [page]"), type(server, "Steve /tags list x"));
            assertEquals(List.of("[to Steve] " + P + "§cNobody is not online."), type(server, "Steve /tags apply Nobody vip"));
            assertEquals(List.of("[tab Steve] [all, player, list]"), type(server, "Steve tab /ignore "));
            // Hiding chat, then quitting and joining again, must keep the setting: the next
            // /hidechat turns hiding off rather than on.
            server.console("Steve /hidechat");
            server.console("quit Steve");
            server.console("join Steve");
            assertEquals(List.of("[to Steve] " + P + "§cYou are no longer hiding chat messages"), type(server, "Steve /hidechat"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        List<String> out = server.output();
        // before + 1 skips the echoed console line, and plugin-message lines are dropped so the
        // replies can be compared as a whole list.
        return out.subList(before + 1, out.size()).stream().filter(l -> !l.startsWith("[plugin message")).toList();
    }
}
