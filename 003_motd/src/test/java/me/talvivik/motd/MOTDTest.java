/*
 * Each test gets a fresh StandInServer in its own temp directory and, after stopping it, requires
 * that no errors were logged. The tests send /motd commands from the console and compare the
 * replies, all starting with P, with what is saved to plugins/MOTD/config.yml. They also cover tab
 * completion with English and German words, logins refused for maintenance or a full server with
 * their permission bypasses, and the lines a server ping reports.
 */
package me.talvivik.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class MOTDTest {
    /**
     * The prefix of each reply the command sends to the console.
     */
    private static final String P = "[to CONSOLE] §8[§bMOTD§8] §7";
    @TempDir
    Path run;
    StandInServer server;

    @BeforeEach
    void start() {
        // A new server per test keeps state such as maintenance mode or the max player count from
        // leaking into the next test.
        server = StandInServer.start(run.toFile(), new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
        // Runs after stop, so errors logged during shutdown also fail the test.
        assertEquals(List.of(), server.errors());
    }

    /**
     * Returns the lines the command added, skipping the first new one; with 3 lines before and 4
     * after, it returns the line at index 3.
     */
    private List<String> type(String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }

    private String config() throws Exception {
        return Files.readString(run.resolve("plugins/MOTD/config.yml"));
    }

    @Test
    void commandsToggleAndSaveConfig() throws Exception {
        // The German words wartung and an are accepted like maintenance and on.
        assertEquals(List.of(P + "Maintenance mode§a enabled."), type("/motd wartung an"));
        assertTrue(config().contains("maintenance: true"));
        assertEquals(List.of(P + "Maintenance mode§c disabled."), type("/motd maintenance off"));
        assertTrue(config().contains("maintenance: false"));
        assertEquals(List.of(P + "Fake players§a enabled."), type("/motd fakespieler on"));
        assertTrue(config().contains("fakeplayer: true"));
        assertEquals(List.of(P + "Max player count set to §a1"), type("/motd max 1"));
        assertTrue(config().contains("maxplayer: 1"));
        assertEquals(P + "Invalid number. Usage: /motd max <number>", type("/motd max abc").get(0));
        assertEquals(P + "Usage: /motd maintenance <on|off>", type("/motd maintenance").get(0));
        // A bare /motd is expected to print exactly five lines.
        assertEquals(5, type("/motd").size());
        // The file is edited on disk and then reloaded, so the fourth ping line must end with /7,
        // taken from the file and not from the earlier /motd max 1.
        Files.writeString(run.resolve("plugins/MOTD/config.yml"), config().replace("maxplayer: 1", "maxplayer: 7"));
        assertEquals(List.of(P + "MOTD configuration§e reloaded."), type("/motd reload"));
        assertTrue(type("ping").get(3).endsWith("/7"));
    }

    @Test
    void tabCompletion() {
        assertEquals(List.of("[tab CONSOLE] [maintenance, wartung]"), type("tab /motd w"));
        // Completion offers the English and German forms of each word together.
        assertEquals(List.of("[tab CONSOLE] [on, an, off, aus]"), type("tab /motd maintenance a"));
    }

    @Test
    void loginChecks() {
        server.console("/motd maintenance on");
        // With maintenance on, a player without motd.team is refused with the maintenance message.
        List<String> refused = type("join Alex");
        assertEquals("[login refused for Alex] §8[§bMOTD§8] §7§cThe server is in maintenance.\n§7Please come back later.",
            refused.get(0));
        server.console("perm Alex motd.team");
        assertTrue(type("join Alex").contains("[to Alex] §eAlex joined the game"));
        server.console("/motd maintenance off");
        server.console("/motd max 1");
        // Alex is still online from the earlier join, so a max of 1 already refuses Bob.
        assertEquals("[login refused for Bob] §cThe server is full.\n§7Please try again later.", type("join Bob").get(0));
        server.console("perm Bob motd.bypass");
        assertTrue(type("join Bob").contains("[to Bob] §eBob joined the game"));
        // An operator gets in without holding either permission.
        server.console("op Carl");
        assertTrue(type("join Carl").contains("[to Carl] §eCarl joined the game"));
    }

    @Test
    void pingShowsConfiguredStatus() throws Exception {
        server.console("join Alex");
        List<String> out = type("ping");
        assertEquals(List.of("[ping] motd: §bWelcome to the server", "[ping] motd: §7Have fun!",
            "[ping] version: §bServer" + " ".repeat(100) + "§71§8/§720 §8(§b0 team§8) (protocol -1)",
            "[ping] players: 1/20", "[ping] hover: Welcome!", "[ping] hover: Have fun.", "[ping] favicon: none"), out);
        // A three-byte file named maintenance-icon.png in the server folder is expected as the
        // favicon once maintenance is on.
        Files.write(run.resolve("maintenance-icon.png"), new byte[]{1, 2, 3});
        server.console("/motd maintenance on");
        server.console("/motd fakeplayer on");
        out = type("ping");
        assertEquals("[ping] motd: §cMaintenance", out.get(0));
        assertTrue(out.get(2).endsWith("§cMaintenance (protocol -1)"), out.get(2));
        // With fake players on, the online count is not fixed, so only its range up to the max of
        // 20 is checked.
        int online = Integer.parseInt(out.get(3).replaceAll(".*: (\\d+)/20", "$1"));
        assertTrue(online >= 0 && online <= 20);
        assertEquals("[ping] favicon: set (3 bytes)", out.get(6));
        // Lists this process's descriptors under /proc/self/fd, which exists only on Linux, and
        // requires that none link to the icon file after the ping; descriptors whose link cannot
        // be read count as no match.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            assertEquals(0, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("maintenance-icon.png");
                } catch (IOException e) {
                    return false;
                }
            }).count(), "the icon file is left open");
        }
    }
}
