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
    void customizerRewritesSystemChatAndCommandSpyShowsTypedCommands() {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("join Alex");
            assertEquals(List.of("[to Steve] §cThat command does not exist."), type(server, "Steve /nosuchcommand"));
            assertEquals(List.of("[to CONSOLE] §8[§bChat§8]§r §aAlex is now spying on commands"), type(server, "/commandspy Alex"));
            assertEquals("[to Alex] §eCOMMAND SPY §cSteve §8used §7/nosuchcommand", type(server, "Steve /nosuchcommand").get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void headPlaceholderDrawsTheHeadFetchedFromTheImageService() {
        StandInServer server = StandInRun.start(run);
        try {
            server.getPluginManager().getPlugin("AdvancedChat").getConfig().set("player-head-url", server.headService());
            server.console("join Steve");
            String top = type(server, "/advancedchat announce %player_head_8_1%").get(0);
            String eyes = type(server, "/advancedchat announce %player_head_8_4%").get(0);
            assertTrue(top.startsWith("[to Steve] §") && top.endsWith("████████") && top.split("§").length == 2, top);
            assertEquals(8, eyes.chars().filter(c -> c == '█').count());
            assertTrue(eyes.split("§").length > 4, eyes);
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void joiningPlayersAreSentTheServerLinksTheyMaySee() throws IOException {
        Path config = Files.createDirectories(run.resolve("plugins/AdvancedChat")).resolve("config.yml");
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
            assertEquals("[server links to Steve] §bOur website https://example.org | COMMUNITY_GUIDELINES https://example.org/rules",
                type(server, "join Steve").get(0));
            server.console("perm Alex myserver.staff");
            assertTrue(type(server, "join Alex").get(0).endsWith(" | Staff https://example.org/staff"));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
