/*
 * Starts a StandInServer on the built plug-in classes and checks four things: the plugin list
 * shows the plug-in, the bare command prints its usage, an op can reload, and one chat line from
 * Steve reaches every online player and the console in that order.
 */
package net.jalrobex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CoreTest {
    @TempDir
    Path run;

    @Test
    void startsHelpsReloadsAndFormatsChat() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(type(server, "/plugins").get(0).contains("§aAdvancedChat"));
            // With no arguments the command answers the console with a line that begins with its
            // own usage.
            assertTrue(type(server, "/advancedchat").get(0).startsWith("[to CONSOLE] §c/advancedchat "));
            server.console("join Steve");
            server.console("join Alex");
            server.console("op Alex");
            assertTrue(type(server, "Alex /advancedchat reload").contains("[to Alex] §8[§bChat§8]§r §aReloaded."));
            server.console("perm Steve advancedchat.chat.talk");
            // The typed <3 comes back as a heart symbol, so the message goes through a text
            // replacement before it is formatted.
            String line = "§7[Member]§r §fSteve§8:§r §fhello ❤";
            assertEquals(List.of("[to Steve] " + line, "[to Alex] " + line, "[to CONSOLE] " + line), type(server, "Steve hello <3"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    /**
     * Records the output size, runs the line, lets queued work settle, then returns the printed
     * lines from the second one after that point onward.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
