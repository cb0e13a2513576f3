/*
 * Plays 1.21.3 and checks that the v1_21_R2 adapter puts the glyph into system messages and
 * resends a vanilla sound under the nexo namespace. The chair's hitboxes of both kinds go out in
 * one bundle. The bed sends the sleeping metadata on entering and again on each tick, and the
 * standing metadata on dismount. The format numbers 42 and 57 are checked last.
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

/** The 1.21.3 adapter (v1_21_R2) on the stand-in server playing 1.21.3: glyphs, sounds, hitboxes of both kinds, a bed kept each tick, formats. */
class Version1213Test {
    @TempDir
    Path run;

    @Test
    void theAdapterOf1213ShowsGlyphsSoundsHitboxesAndABed() {
        System.setProperty("standin.version", "1.21.3");
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.21.3: using version adapter v1_21_R2"));
            server.console("join Steve");
            assertEquals(List.of("[to Steve] Hi ❤"), type(server, "packet Steve system Hi :heart:"));
            // The vanilla block.wood.place sound comes out renamed to nexo:block.wood.place, with
            // the same source category.
            assertEquals(List.of("[packet to Steve] PacketPlayOutNamedSoundEffect nexo:block.wood.place blocks 0.5 64.0 0.5 1.0 1.0 0"),
                type(server, "packet Steve sound minecraft:block.wood.place"));

            server.console("give Steve paper nexo:id=chair");
            // The third new line (index 2) must bundle two hitboxes: an interaction at 3.5 and a
            // shulker one block further at 4.5, scaled to 0.5 by an attributes packet.
            assertTrue(type(server, "use Steve 3 63 0").get(2).matches("\\[packet to Steve] ClientboundBundlePacket \\[PacketPlayOutEntityDestroy \\[2]; "
                + "PacketPlayOutSpawnEntity 2 \\S+ 3.5 64.0 0.5 0.0 0.0 minecraft:interaction .*; PacketPlayOutEntityMetadata 2 \\[8=1.0, 9=0.6]; "
                + "PacketPlayOutEntityDestroy \\[3]; PacketPlayOutSpawnEntity 3 \\S+ 4.5 64.0 0.5 0.0 0.0 minecraft:shulker .*"
                + "PacketPlayOutUpdateAttributes 3 \\[minecraft:scale=0.5]]"));

            // The chair is entity 1 (its hitboxes 2 and 3), the bed 4, its bed entity 5, Steve 6.
            server.console("give Steve paper nexo:id=bed");
            // The chair was given first, into slot 0, so the bed is in slot 1 and must be held
            // before placing.
            server.console("js server.getPlayerExact('Steve').getInventory().setHeldItemSlot(1)");
            server.console("use Steve 0 63 0");
            assertEquals(List.of("[spawn interaction 5 at world 0.5 64.5 0.5]", "[Steve rides interaction 5]",
                "[packet to Steve] PacketPlayOutEntityMetadata 6 [6=sleeping, 14=BlockPosition[u=0, v=64, w=0]]"), type(server, "use Steve 0 64 0"));
            // One tick later the sleeping metadata is sent again, as it is on each tick while
            // Steve lies in the bed.
            assertEquals(List.of("[packet to Steve] PacketPlayOutEntityMetadata 6 [6=sleeping, 14=BlockPosition[u=0, v=64, w=0]]"), type(server, "wait 1"));
            assertEquals(List.of("[remove interaction 5]", "[Steve gets off interaction 5]", "[packet to Steve] PacketPlayOutEntityMetadata 6 [6=standing, 14=-]"),
                type(server, "dismount Steve"));

            // Read through the plugin's handler after the other checks, in the same server run.
            assertEquals(List.of("[js] 42 57"), type(server, "js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler(); nms.resourcepackFormat() + ' ' + nms.datapackFormat()"));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
