/*
 * Starts a StandInServer per test and checks the plug-in's packet handler. It checks that the
 * handler is added to each joined player's pipeline and leaves only a quitting player's, and that
 * glyph placeholders in outgoing text become characters unless escaped. It also checks that score
 * numbers are blanked only with hide_scoreboard_numbers on, and that wood and stone block sounds
 * are renamed to the plug-in's own. Its type helper calls settle before reading output.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The 1.21.4 adapter on the stand-in server: its handler in each player's pipeline and what it does to packets. */
class PacketJobsTest {
    @TempDir
    Path run;

    @Test
    void enablesWithTheAdapterOfTheVersionAndHandlesEachPlayersChannel() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            // The startup log must name the adapter chosen for the server's version.
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.21.4: using version adapter v1_21_R3"));
            server.console("join Steve");
            server.console("join Alex");
            // nexo_packet_handler sits between encoder and packet_handler; after Alex quits, his
            // pipeline loses it and Steve's keeps it.
            assertEquals(List.of("[pipeline of Alex] encoder, nexo_packet_handler, packet_handler"), type(server, "pipeline Alex"));
            server.console("quit Alex");
            assertEquals(List.of("[pipeline of Alex] encoder, packet_handler (disconnected)"), type(server, "pipeline Alex"));
            assertEquals(List.of("[pipeline of Steve] encoder, nexo_packet_handler, packet_handler"), type(server, "pipeline Steve"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void glyphPlaceholdersBecomeTheirCharactersInText() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            server.console("join Steve");
            // Placeholders are replaced in system messages, titles (with the legacy colour code
            // kept), tab header and footer, window titles, server data and chat; text without one
            // passes unchanged.
            assertEquals(List.of("[to Steve] Hi ❤ and ☺"), type(server, "packet Steve system Hi :heart: and :smile:"));
            assertEquals(List.of("[to Steve] no glyph here"), type(server, "packet Steve system no glyph here"));
            // A backslash keeps the placeholder as text and is itself dropped; in chat, only the
            // unescaped placeholder is replaced.
            assertEquals(List.of("[to Steve] as text: :heart:"), type(server, "packet Steve system as text: \\:heart:"));
            assertEquals(List.of("[title to Steve] §cRed ❤"), type(server, "packet Steve title §cRed :heart:"));
            assertEquals(List.of("[packet to Steve] PacketPlayOutPlayerListHeaderFooter \"Top ❤\" \"Bottom ☺\""), type(server, "packet Steve tab Top :heart:|Bottom :smile:"));
            // ":)" is replaced as well as ":smile:".
            assertEquals(List.of("[packet to Steve] PacketPlayOutOpenWindow 1 minecraft:generic_9x3 \"Chest ☺\""), type(server, "packet Steve window Chest :)"));
            assertEquals(List.of("[packet to Steve] ClientboundServerDataPacket \"Welcome ❤\" -"), type(server, "packet Steve motd Welcome :heart:"));
            assertEquals(List.of("[packet to Steve] ClientboundPlayerChatPacket \"<Alex> hi ❤ :smile:\""), type(server, "packet Steve chat Alex hi :heart: \\:smile:"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void scoreNumbersAreHiddenOnlyWithTheSettingOn() throws IOException {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        server.console("join Steve");
        // By default the last field reads "-"; once hide_scoreboard_numbers is true, it reads
        // "blank".
        assertEquals(List.of("[packet to Steve] PacketPlayOutScoreboardScore Steve sidebar 5 - -"), type(server, "packet Steve score sidebar Steve 5"));
        // The server is stopped before settings.yml is edited and restarted on the same folder, so
        // the changed file is read at start.
        server.stop();
        Path settings = run.resolve("plugins/Nexo/settings.yml");
        Files.writeString(settings, Files.readString(settings).replace("hide_scoreboard_numbers: false", "hide_scoreboard_numbers: true"));
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        server.console("join Steve");
        assertEquals(List.of("[packet to Steve] PacketPlayOutScoreboardScore Steve sidebar 5 - blank"), type(server, "packet Steve score sidebar Steve 5"));
        server.stop();
        assertEquals(List.of(), server.errors());
    }

    @Test
    void vanillaWoodAndStoneSoundsBecomeTheCustomOnes() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            server.console("join Steve");
            // Both the namespaced and the bare vanilla name map to the nexo sound, as in
            // BlockSounds' lists; glass, which has no counterpart there, keeps its name.
            assertTrue(type(server, "packet Steve sound minecraft:block.wood.place").get(0).startsWith("[packet to Steve] PacketPlayOutNamedSoundEffect nexo:block.wood.place blocks"));
            assertTrue(type(server, "packet Steve sound block.stone.hit").get(0).startsWith("[packet to Steve] PacketPlayOutNamedSoundEffect nexo:block.stone.hit blocks"));
            assertTrue(type(server, "packet Steve sound minecraft:block.glass.break").get(0).startsWith("[packet to Steve] PacketPlayOutNamedSoundEffect minecraft:block.glass.break blocks"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        // The added lines are read only after settle, and the echoed command line is skipped.
        server.settle();
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
