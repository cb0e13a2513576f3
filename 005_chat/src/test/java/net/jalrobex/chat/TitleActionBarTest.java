/*
 * Checks that the announce command's [TITLE], [SUBTITLE] and [ACTION_BAR] markers reach a joined
 * player as a title and as an action bar, with & colour codes turned into § ones. It also checks
 * that the run logs no errors.
 */
package net.jalrobex.chat;

import static net.jalrobex.chat.StandInRun.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class TitleActionBarTest {
    @TempDir
    Path run;

    @Test
    void titleAndActionBarDecorationsReachThePlayer() {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            List<String> out = type(server, "/advancedchat announce [TITLE]&aHi[SUBTITLE]&7there");
            // The title is looked for with contains, while the action bar is expected as the first
            // printed line, so the announce may print more than the title line.
            assertTrue(out.contains("[title to Steve] §aHi / §7there"), out.toString());
            out = type(server, "/advancedchat announce [ACTION_BAR]&eLook up");
            assertEquals("[action bar to Steve] §eLook up", out.get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
