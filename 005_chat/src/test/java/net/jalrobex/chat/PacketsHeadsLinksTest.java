/*
 * Covers output that the plug-in sends apart from normal chat: a customizer rule that rewrites
 * chat text, command spying, player heads drawn as coloured block characters from an image
 * service, and server links sent on join. Each test starts a new server in its own temporary
 * folder. File settings are written before the start. Head settings are set on the loaded
 * plug-in's config after the start and before Steve joins, so they apply to him.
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

class PacketsHeadsLinksTest {
    @TempDir
    Path run;

    @Test
    void customizerRewritesSystemChatAndCommandSpyShowsTypedCommands() throws IOException {
        // Appends to the shipped customizer file a rule that turns hello into hello there in any
        // text containing hello.
        Files.writeString(Files.createDirectories(run.resolve("plugins/AdvancedChat")).resolve("customizer.yml"), Files.readString(Path.of("target/classes/customizer.yml"))
            + "greeting: {findType: CONTAINS, find: hello, replace: {text: {from: hello, to: hello there}}}\n");
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("join Alex");
            // Before anyone spies, an unknown command gets only the plain reply.
            assertEquals(List.of("[to Steve] §cThat command does not exist."), type(server, "Steve /nosuchcommand"));
            assertEquals(List.of("[to CONSOLE] §8[§bChat§8]§r §aAlex is now spying on commands"), type(server, "/commandspy Alex"));
            // Steve's own attempt at commandspy is reported to Alex before Steve's permission
            // refusal, so the spy also sees commands that fail.
            assertEquals(List.of("[to Alex] §eCOMMAND SPY §cSteve §8used §7/commandspy Alex", "[to Steve] §8[§bChat§8]§r §cYou don't have permission to do that."),
                type(server, "Steve /commandspy Alex"));
            assertEquals("[to Alex] §eCOMMAND SPY §cSteve §8used §7/nosuchcommand", type(server, "Steve /nosuchcommand").get(0));
            // The ampersand in plain chat stays as typed and is not read as a colour code.
            assertTrue(type(server, "Steve Tom & Jerry").contains("[to Alex] §7[Member]§r §fSteve§8:§r §fTom & Jerry"));
            server.console("op Steve");
            // Steve is made op so that he may reload; after that, his hello ends in hello there.
            server.console("Steve /advancedchat reload");
            assertTrue(type(server, "Steve hello").get(0).endsWith(" hello there"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void headPlaceholderDrawsTheHeadFetchedFromTheImageService() {
        StandInServer server = StandInRun.start(run);
        try {
            // The head URL points at the server's own head service, so drawing a head fetches from
            // it.
            server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("player-head-url", server.headService());
            server.console("join Steve");
            // In these placeholders the first number sets how many blocks a row has; 8_1 and 8_4
            // draw different rows of the same 8-wide head.
            String top = steveSees(server, "/advancedchat announce %player_head_8_1%");
            String eyes = steveSees(server, "/advancedchat announce %player_head_8_4%");
            // Splitting on the section sign gives exactly 2 parts when one colour code precedes
            // all eight blocks.
            assertTrue(top.startsWith("[to Steve] §") && top.endsWith("████████") && top.split("§").length == 2, top);
            assertEquals(8, eyes.chars().filter(c -> c == '█').count());
            // More than 4 parts means at least 4 colour codes, so this row changes colour along
            // its width.
            assertTrue(eyes.split("§").length > 4, eyes);
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void aSecondHeadSizeOfThePlayerIsDrawnAtThatSize() {
        StandInServer server = StandInRun.start(run);
        try {
            server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("player-head-url", server.headService());
            server.console("join Steve");
            // Size 4 draws four blocks and size 8 draws eight, both in one colour for these rows.
            assertEquals("[to Steve] §2████", steveSees(server, "/advancedchat announce %player_head_4_1%"));
            assertEquals("[to Steve] §2████████", steveSees(server, "/advancedchat announce %player_head_8_2%"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void theHeadSizesToCacheAreFetchedAsThePlayerLogsIn() throws InterruptedException {
        StandInServer server = StandInRun.start(run);
        try {
            server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("player-head-url", server.headService());
            // Listing sizes 4 and 8 for the cache makes Steve's join request both images.
            server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("player-head-cache", List.of(4, 8));
            server.console("join Steve");
            List<String> asked = List.of();
            // Polls up to 50 times at 100 ms (about five seconds) because the requests may arrive
            // after join returns; sorting makes the check independent of which request came first.
            for (int tries = 0; tries < 50 && asked.size() < 2; tries++) {
                Thread.sleep(100);
                asked = server.output().stream().filter(line -> line.startsWith("[head service]")).sorted().toList();
            }
            assertEquals(List.of("[head service] GET /avatar/Steve/4.png", "[head service] GET /avatar/Steve/8.png"), asked);
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void joiningPlayersAreSentTheServerLinksTheyMaySee() throws IOException {
        Path config = Files.createDirectories(run.resolve("plugins/AdvancedChat")).resolve("config.yml");
        // Three links: one with a display name, one with a built-in type, and one shown only to
        // holders of a permission node.
        Files.writeString(config, """
            server-links:
              enabled: true
              links:
                site: {name: "&bOur website", link: "https://example.org"}
                rules: {type: community_guidelines, link: "https://example.org/rules"}
                staff: {name: "Staff", link: "https://example.org/staff", permission: myserver.staff}
            """);
        StandInServer server = StandInRun.start(run);
        try {
            // Steve lacks myserver.staff, so he gets only the first two links, and the typed one
            // is shown by its type name.
            assertEquals("[server links to Steve] §bOur website https://example.org | COMMUNITY_GUIDELINES https://example.org/rules",
                type(server, "join Steve").get(0));
            server.console("perm Alex myserver.staff");
            // Alex holds the node, so the staff link is added after the other two.
            assertTrue(type(server, "join Alex").get(0).endsWith(" | Staff https://example.org/staff"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    /** What Steve is sent for the line (the head service's requests left out). */
    private static String steveSees(StandInServer server, String line) {
        // Gives an empty string when no line goes to Steve, so the callers' assertions fail with a
        // message rather than an exception.
        return type(server, line).stream().filter(out -> out.startsWith("[to Steve]")).findFirst().orElse("");
    }
}
