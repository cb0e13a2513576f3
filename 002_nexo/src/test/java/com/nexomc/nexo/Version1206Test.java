/*
 * Plays 1.20.6 and checks that the v1_20_R4 adapter is chosen and turns :heart: in a tab header
 * into its glyph. A bed furniture placed from paper lays Steve on an interaction entity. The
 * sleeping metadata is sent again each tick while he lies there and stops after he dismounts. The
 * handler's two format numbers are checked last.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The 1.20.6 adapter (v1_20_R4) on the stand-in server playing 1.20.6: its own tab packet, its formats and its beds. */
class Version1206Test {
    /**
     * Metadata putting entity 3, Steve, into the sleeping pose at bed block 0 64 0; expected once
     * on entering the bed and again after one tick.
     */
    private static final String LYING = "[packet to Steve] PacketPlayOutEntityMetadata 3 [6=sleeping, 14=BlockPosition[u=0, v=64, w=0]]";

    @TempDir
    Path run;

    @Test
    void theAdapterOf1206ShowsGlyphsAndLaysAPlayerInAFurnituresBed() {
        System.setProperty("standin.version", "1.20.6");
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.20.6: using version adapter v1_20_R4"));
            server.console("join Steve");
            assertEquals(List.of("[packet to Steve] PacketPlayOutPlayerListHeaderFooter \"Hi ❤\" \"Bye\""), type(server, "packet Steve tab Hi :heart:|Bye"));

            server.console("give Steve paper nexo:id=bed");
            // The bed covers both 0 64 1 and 0 64 0, and each is shown as a barrier.
            assertTrue(type(server, "use Steve 0 63 0").contains("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 1 minecraft:barrier, 0 64 0 minecraft:barrier]]"));
            // The display is entity 1, the bed entity 2, Steve 3.
            assertEquals(List.of("[spawn interaction 2 at world 0.5 64.5 0.5]", "[Steve rides interaction 2]", LYING), type(server, "use Steve 0 64 1"));
            assertEquals(List.of(LYING), type(server, "wait 1"));
            assertEquals(List.of("[remove interaction 2]", "[Steve gets off interaction 2]", "[packet to Steve] PacketPlayOutEntityMetadata 3 [6=standing, 14=-]"),
                type(server, "dismount Steve"));
            // One tick after dismounting, nothing more is sent, so the repeated sleeping metadata
            // has stopped.
            assertEquals(List.of(), type(server, "wait 1"));

            assertEquals(List.of("[js] 32 41"), type(server, "js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler(); nms.resourcepackFormat() + ' ' + nms.datapackFormat()"));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        // Checked after stop, so errors logged while shutting down also fail the test.
        assertEquals(List.of(), server.errors());
    }

    /**
     * Returns the lines the command added, skipping the first new one; with 5 lines before and 7
     * after, it returns the line at index 6.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
