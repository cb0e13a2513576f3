/*
 * Runs the plug-in as if behind a proxy named survival and plays the proxy's side through console
 * lines. Remote players join and quit, player lists arrive as JSON, and private messages and
 * announcements are forwarded both ways. The format file is written with crossServer on before the
 * server starts. The proxy system property is cleared in finally so that later tests in the same
 * JVM don't see it.
 */
package net.jalrobex.chat;

import static net.jalrobex.chat.StandInRun.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CrossServerTest {
    /**
     * One remote player, Bob on lobby, in the JSON shape of a player list response; the test
     * derives Steve and Carl from it by replacing the name.
     */
    private static final String BOB = "[{\"name\":\"Bob\",\"server-name\":\"lobby\",\"vanished\":false,\"join-message\":\"staff\","
        + "\"allowed-channels\":[],\"all-ignored\":false,\"ignored-player-names\":[]}]";

    @TempDir
    Path run;

    @Test
    void messagesJoinsQuitsChatAndAnnouncementsCrossTheProxy() throws IOException {
        Path format = Files.createDirectories(run.resolve("plugins/AdvancedChat/format")).resolve("default.yml");
        // Copies the built default format and flips crossServer to true, so the server reads it on
        // its first start.
        Files.writeString(format, Files.readString(Path.of("target/classes/format/default.yml")).replace("crossServer: false", "crossServer: true"));
        System.setProperty("standin.proxy", "survival");
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("perm Steve advancedchat.command.msg");
            ticks(server);
            server.console("proxy join Bob lobby");
            assertEquals(List.of("[to Steve] §c[Staff] §fBob §7joined the game"), type(server, "proxy player_list_response " + BOB));
            assertTrue(type(server, "Steve /msg Bob hello Bob").contains("[proxy forward to ONLINE] advancedchat-msg Steve Bob \"hello Bob\" false"));
            // A private message forwarded by the proxy is shown to Steve in the Bob -> me form,
            // with the same trailing false field that Steve's own forward carried.
            assertEquals(List.of("[to Steve] §7[Bob -> me]§r hi Steve"), type(server, "proxy advancedchat-msg Bob Steve \"hi Steve\" false"));
            assertTrue(type(server, "Steve hello network").contains("[proxy message to Bob on lobby] §7[Member]§r §fSteve§8:§r §fhello network"));
            assertTrue(type(server, "/advancedchat announce Restart soon").contains("[proxy forward to ONLINE] advancedchat-announce \"Restart soon\""));
            assertEquals(List.of("[to Steve] §cRestart now"), type(server, "proxy advancedchat-announce \"&cRestart now\""));
            assertTrue(type(server, "proxy player_list lobby").get(0).contains("\"name\":\"Steve\",\"server-name\":\"survival\""));
            String steve = BOB.replace("Bob", "Steve");
            // A remote entry named Steve is announced once; the identical list sent again prints
            // nothing, so a repeated player is not announced twice.
            assertEquals(List.of("[to Steve] §c[Staff] §fSteve §7joined the game"), type(server, "proxy player_list_response " + steve));
            assertEquals(List.of(), type(server, "proxy player_list_response " + steve));
            // Carl's ignored-player-names list gets 5001 entries of Player, 5000 from the repeat
            // plus one closing entry, so a large response must still be parsed and must announce
            // Carl.
            String carl = BOB.replace("Bob", "Carl").replace("[]}", "[" + "\"Player\",".repeat(5000) + "\"Player\"]}");
            assertEquals(List.of("[to Steve] §c[Staff] §fCarl §7joined the game"), type(server, "proxy player_list_response " + carl));
            server.console("proxy quit Bob");
            ticks(server);
            // The whole output is searched because the quit line appears while ticks runs, not
            // after one typed line.
            assertTrue(server.output().contains("[to Steve] §c[Staff] §fBob §7left the game"));
        } finally {
            System.clearProperty("standin.proxy");
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    /** Long enough for the plug-in's once-a-second requests to the proxy and their answers. */
    private static void ticks(StandInServer server) {
        // At 20 ticks per second, 21 ticks pass just over one second; settling twice lets a
        // request's answer and the work that the answer triggers both finish.
        for (int tick = 0; tick < 21; tick++) server.tick();
        server.settle();
        server.settle();
    }
}
