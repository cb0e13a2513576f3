/*
 * Before each test a fresh StandInServer starts with Steve and Alex joined, and after it the
 * server stops and must have logged no errors. The tests place a lamp (an item display, two
 * barriers and a light above) and a chair (interaction and shulker hitboxes). They check what each
 * player receives on placement, on a later join, on toggling the light, on chunk packets and
 * client-side air, on breaking and on picking. Entity ids are not fixed: they are read from the
 * output with regexes and reused in later commands.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Furniture of items.yml on the 1.21.4 adapter: a lamp (barriers, a toggleable light) and a chair (interaction and shulker hitboxes). */
class FurnitureJobsTest {
    /**
     * Barriers at y 64 and 65 for a lamp used on block 0 63 0, sent as one bundled multi-block
     * change.
     */
    private static final String LAMP_BARRIERS = "ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:barrier, 0 65 0 minecraft:barrier]]";
    /**
     * The light one block above the barriers, in its own bundle.
     */
    private static final String LAMP_LIGHT = "ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 66 0 minecraft:light[level=15]]]";

    @TempDir
    Path run;
    private StandInServer server;

    @BeforeEach
    void start() {
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        server.console("join Steve");
        server.console("join Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
        // Checked after every test, so a test passes only when nothing was logged as an error.
        assertEquals(List.of(), server.errors());
    }

    @Test
    void placedFurnitureReachesThePlayersInRangeAndThoseWhoJoinLater() {
        server.console("give Steve paper nexo:id=lamp");
        List<String> out = type("use Steve 0 63 0");
        // Captures the display's entity id from the spawn line; the display sits at the centre of
        // block 0 64 0, half a block up.
        int lamp = id(out.get(0), "\\[spawn item_display (\\d+) at world 0.5 64.5 0.5");
        for (String player : List.of("Steve", "Alex")) {
            // Both players are in range, so each must get the display's full metadata as well as
            // the barrier and light changes.
            assertTrue(out.contains("[packet to " + player + "] PacketPlayOutEntityMetadata " + lamp + " [0=32, 2=\"\", 3=false, 9=0, 20=0.0, 21=0.0,"
                + " 16=15728880, 11=(0 0 0), 12=(1 2 1), 13=(0 0 0 1), 14=(0 0 0 1), 23=1 minecraft:paper, 24=8]"), out.toString());
            assertTrue(out.contains("[packet to " + player + "] " + LAMP_BARRIERS) && out.contains("[packet to " + player + "] " + LAMP_LIGHT), out.toString());
        }

        server.console("give Alex paper nexo:id=chair");
        out = type("use Alex 3 63 0");
        // The second returned line is Steve's metadata for the chair display, which is sent to a
        // player other than the user too.
        assertTrue(out.get(1).matches("\\[packet to Steve] PacketPlayOutEntityMetadata \\d+ \\[.*17=0.5, 18=0.4, 19=1.0, 15=1, 22=16755200, 11=\\(0 0.5 0\\).*"), out.toString());
        // Backreferences tie each hitbox's destroy, spawn and metadata to one id. Group 1 is the
        // interaction at x 3.5 and group 2 the shulker at x 4.5, with a scale attribute of 0.5.
        Matcher hitboxes = Pattern.compile("\\[packet to Alex] ClientboundBundlePacket \\[PacketPlayOutEntityDestroy \\[(\\d+)]; PacketPlayOutSpawnEntity \\1 \\S+ 3.5 64.0 0.5 .*minecraft:interaction.*"
            + "PacketPlayOutEntityMetadata \\1 \\[8=1.0, 9=0.6]; PacketPlayOutEntityDestroy \\[(\\d+)]; PacketPlayOutSpawnEntity \\2 \\S+ 4.5 64.0 0.5 .*minecraft:shulker.*"
            + "PacketPlayOutEntityMetadata \\2 \\[0=32, 15=2, 16=down, 17=0]; PacketPlayOutUpdateAttributes \\2 \\[minecraft:scale=0.5]]").matcher(String.join("\n", out));
        assertTrue(hitboxes.find(), out.toString());

        // Bob joins after both placements, so he must get the lamp's block changes and a bundle
        // that destroys both captured hitbox ids before sending them again.
        out = type("join Bob");
        assertTrue(out.contains("[packet to Bob] " + LAMP_BARRIERS) && out.contains("[packet to Bob] " + LAMP_LIGHT), out.toString());
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[packet to Bob] ClientboundBundlePacket [PacketPlayOutEntityDestroy [" + hitboxes.group(1) + "]")
            && line.contains("PacketPlayOutEntityDestroy [" + hitboxes.group(2) + "]")), out.toString());
    }

    @Test
    void aToggleableLightFollowsItsState() {
        server.console("give Steve paper nexo:id=lamp");
        server.console("use Steve 0 63 0");
        // Using a lamp barrier turns the light off, showing air at 0 66 0 to both players; using
        // the lamp again sends the light back.
        assertEquals(List.of("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 66 0 minecraft:air]]",
            "[packet to Alex] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 66 0 minecraft:air]]"), type("use Alex 0 65 0"));
        assertEquals(List.of("[packet to Steve] " + LAMP_LIGHT, "[packet to Alex] " + LAMP_LIGHT), type("use Steve 0 64 0"));
    }

    @Test
    void chunkPacketsAndAirOnHitboxesBringTheFakeBlocksBack() {
        server.console("give Steve paper nexo:id=lamp");
        server.console("use Steve 0 63 0");
        // A chunk packet for chunk 0 0 passes unchanged, and the fake blocks follow on the next
        // tick.
        assertEquals(List.of("[packet to Steve] ClientboundLevelChunkWithLightPacket 0 0"), type("packet Steve chunk 0 0"));
        assertEquals(List.of("[packet to Steve] " + LAMP_BARRIERS, "[packet to Steve] " + LAMP_LIGHT), type("wait 1"));
        // Unloading chunk 0 0 also brings a resend, but chunk 1 0, covering x 16 to 31, holds none
        // of the lamp's blocks and brings none.
        type("packet Steve unload 0 0");
        assertEquals(List.of("[packet to Steve] " + LAMP_BARRIERS, "[packet to Steve] " + LAMP_LIGHT), type("wait 1"));
        type("packet Steve chunk 1 0");
        assertEquals(List.of(), type("wait 1"));

        // Single-block air at a barrier prints nothing, while air at the light position passes as
        // sent. After multi-block air at 0 65 0 the first tick is empty and the second resends
        // barriers and light to both players.
        assertEquals(List.of(), type("packet Steve block 0 65 0 air"));
        assertEquals(List.of("[packet to Steve] PacketPlayOutBlockChange BlockPosition[u=0, v=66, w=0] minecraft:air"), type("packet Steve block 0 66 0 air"));
        type("packet Steve blocks 0 65 0 air");
        assertEquals(List.of(), type("wait 1"));
        assertEquals(List.of("[packet to Steve] " + LAMP_BARRIERS, "[packet to Alex] " + LAMP_BARRIERS,
            "[packet to Steve] " + LAMP_LIGHT, "[packet to Alex] " + LAMP_LIGHT), type("wait 1"));
    }

    @Test
    void breakingAHitboxRemovesTheFurniture() {
        // Water under the lower barrier and a torch where the light sits show what the lamp
        // replaced; breaking sends these back in place of the fake blocks.
        server.console("setblock 0 64 0 water");
        server.console("give Steve paper nexo:id=lamp");
        int lamp = id(type("use Steve 0 63 0").get(0), "\\[spawn item_display (\\d+) ");
        server.console("setblock 0 66 0 torch");
        assertEquals(List.of("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:water, 0 65 0 minecraft:air]]",
            "[packet to Alex] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:water, 0 65 0 minecraft:air]]",
            "[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 66 0 minecraft:torch]]",
            "[packet to Alex] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 66 0 minecraft:torch]]",
            "[remove item_display " + lamp + "]", "[break Steve] AIR (cancelled)"), type("break Steve 0 65 0"));
        // The furniture is gone, so a second break at the same spot is a plain one on air and is
        // not cancelled.
        assertEquals(List.of("[break Steve] AIR"), type("break Steve 0 65 0"));

        server.console("give Alex paper nexo:id=chair");
        String out = String.join("\n", type("use Alex 3 63 0"));
        // Group 1 is the interaction's id and group 2 the shulker's, taken from the chair's two
        // hitbox bundles.
        Matcher ids = Pattern.compile("PacketPlayOutEntityDestroy \\[(\\d+)];.*PacketPlayOutEntityDestroy \\[(\\d+)];").matcher(out);
        assertTrue(ids.find(), out);
        // Attacking the shulker destroys both hitbox entities and removes the display; a second
        // attack prints nothing.
        List<String> removed = type("Alex attack " + ids.group(2));
        assertEquals("[packet to Alex] PacketPlayOutEntityDestroy [" + ids.group(1) + ", " + ids.group(2) + "]", removed.get(1));
        assertTrue(removed.get(2).startsWith("[remove item_display "), removed.toString());
        assertEquals(List.of(), type("Alex attack " + ids.group(2)));
    }

    @Test
    void pickingAFurnitureSelectsOrGivesItsItem() {
        server.console("give Steve paper nexo:id=lamp");
        server.console("give Steve paper nexo:id=chair");
        server.console("use Steve 0 63 0");
        server.console("give Alex paper nexo:id=chair");
        Matcher chair = Pattern.compile("PacketPlayOutEntityDestroy \\[(\\d+)];").matcher(String.join("\n", type("use Alex 3 63 0")));
        assertTrue(chair.find());

        // Picking the chair entity or a lamp barrier answers with a held-slot change before the
        // client's pick packet is echoed.
        assertEquals(List.of("[held slot to Steve] 1", "[packet from Steve] ServerboundPickItemFromEntityPacket " + chair.group(1) + " false"),
            type("Steve pick entity " + chair.group(1)));
        assertEquals(List.of("[held slot to Steve] 0", "[packet from Steve] ServerboundPickItemFromBlockPacket BlockPosition[u=0, v=65, w=0] false"),
            type("Steve pick block 0 65 0"));

        // Alex, in survival and given no lamp, gets only the echoed packet; in creative the lamp
        // is added in slot 1, next to the chair in slot 0.
        assertEquals(List.of("[packet from Alex] ServerboundPickItemFromBlockPacket BlockPosition[u=0, v=64, w=0] false"), type("Alex pick block 0 64 0"));
        server.console("gamemode Alex creative");
        assertEquals("[held slot to Alex] 1", type("Alex pick block 0 64 0").get(0));
        assertEquals(List.of("[inventory Alex] 0: ItemStack{PAPER x 1, custom_data={nexo:id=chair}} | 1: ItemStack{PAPER x 1, custom_data={nexo:id=lamp}}"),
            type("inv Alex"));
        // Bob holds nothing, so in creative, picking the chair entity gives him its item in slot
        // 0.
        server.console("join Bob");
        server.console("gamemode Bob creative");
        type("Bob pick entity " + chair.group(1));
        assertEquals(List.of("[inventory Bob] 0: ItemStack{PAPER x 1, custom_data={nexo:id=chair}}"), type("inv Bob"));
    }

    /** What the line printed, ticks aside (the resends come a tick or two later). */
    private List<String> type(String line) {
        // The first new line echoes the command, so the returned slice starts after it.
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }

    /**
     * Returns group 1 of the first match as an int and fails with the line as the message when
     * nothing matches.
     */
    private static int id(String line, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(line);
        assertTrue(matcher.find(), line);
        return Integer.parseInt(matcher.group(1));
    }
}
