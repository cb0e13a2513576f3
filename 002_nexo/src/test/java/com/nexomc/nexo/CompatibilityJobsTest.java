/*
 * Starts a StandInServer on the built plug-in classes, plus, in the parameterized test, a
 * WorldEdit or FastAsyncWorldEdit file, then types console lines and checks the lines each one
 * adds. The first test sets a box of note blocks in the state mapped to ruby_block. It then checks
 * that only blocks inside the box carry that state, that NexoBlocks resolves the mechanic, and
 * that each block holds the mechanic's own block data object. The second test checks which packets
 * a chair sends, depending on whether its blueprint model has a hitbox. Each server is stopped in
 * finally, and the test then requires an empty error list.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StandInServer;

/** Custom blocks pasted with WorldEdit or FastAsyncWorldEdit, and furniture shown as a ModelEngine model. */
class CompatibilityJobsTest {
    /**
     * The printed form that every block inside the set box must match.
     */
    private static final String RUBY = "NOTE_BLOCK [instrument=banjo,note=5,powered=false]";

    @TempDir
    Path run;

    @ParameterizedTest
    @ValueSource(strings = {"WorldEdit", "FastAsyncWorldEdit"})
    void setPlacesTheCustomBlockOfTheStateInTheBoxOnly(String worldEdit) throws ReflectiveOperationException {
        // The plug-in comes from target/classes, and the parameter names the extra edit plug-in
        // file loaded with it.
        StandInServer server = StandInServer.start(run.toFile(), new File(worldEdit), new File("target/classes"));
        try {
            server.console("join Steve");
            server.console("op Steve");
            // The box spans two chunks; the properties come in another order than items.yml gives them.
            assertEquals(List.of("[to Steve] Operation completed (8 blocks affected)."),
                type(server, "Steve //set 15 64 0 16 65 1 note_block[note=5,instrument=banjo,powered=false]"));
            // An unmapped harp note block and a plain stone block act as controls and must keep
            // exactly what the edit wrote.
            server.console("Steve //set 0 64 0 0 64 0 minecraft:note_block[instrument=harp,note=0,powered=false]");
            server.console("Steve //set 1 64 0 1 64 0 stone");
            // Four corners of the 2x2x2 box: x 15 to 16, which crosses the chunk edge at x 16, y
            // 64 to 65 and z 0 to 1, giving the 8 blocks reported above.
            for (String at : List.of("15 64 0", "16 64 0", "15 65 1", "16 65 1")) {
                assertEquals(List.of("[block " + at + "] " + RUBY), type(server, "block " + at));
            }
            assertEquals(List.of("[block 0 64 0] NOTE_BLOCK [instrument=harp,note=0,powered=false]"), type(server, "block 0 64 0"));
            assertEquals(List.of("[block 1 64 0] STONE"), type(server, "block 1 64 0"));
            // One step outside the box on each axis stays air, and the ground under it stays
            // grass, so the edit spilled nowhere.
            for (String at : List.of("14 64 0", "17 64 0", "15 66 0", "16 64 2")) assertEquals(List.of("[block " + at + "] AIR"), type(server, "block " + at));
            assertEquals(List.of("[block 15 63 0] GRASS_BLOCK"), type(server, "block 15 63 0"));

            // NexoBlocks is reached by reflection through the plug-in's class loader, so the same
            // class the running server uses is queried.
            Class<?> blocks = Class.forName("com.nexomc.nexo.api.NexoBlocks", true, server.getPluginManager().getPlugin("Nexo").getClass().getClassLoader());
            Method customBlockMechanic = blocks.getMethod("customBlockMechanic", BlockData.class);
            World world = server.getWorld("world");
            // INSTANCE is the Kotlin object's singleton, passed as the receiver of the reflective
            // call.
            Object mechanic = customBlockMechanic.invoke(blocks.getField("INSTANCE").get(null), world.getBlockAt(16, 65, 1).getBlockData());
            assertEquals("ruby_block", mechanic.getClass().getMethod("getItemID").invoke(mechanic));
            // What only NexoBlocks.place leaves: the mechanic's own block data, where the edit's write is an equal copy.
            Object own = mechanic.getClass().getMethod("getBlockData").invoke(mechanic);
            for (int[] at : new int[][] {{15, 64, 0}, {16, 64, 0}, {15, 65, 1}, {16, 65, 1}}) assertSame(own, world.getBlockAt(at[0], at[1], at[2]).getBlockData());
            // The unmapped harp note block resolves to no mechanic.
            assertNull(customBlockMechanic.invoke(blocks.getField("INSTANCE").get(null), world.getBlockAt(0, 64, 0).getBlockData()));
        } finally {
            server.stop();
        }
        // Errors are read after stop, so anything logged during shutdown fails the test too.
        assertEquals(List.of(), server.errors());
    }

    @Test
    void furnitureOfABlueprintSendsNoBaseDataAndNoHitboxesWhereTheModelHasOne() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            server.console("join Steve");
            server.console("give Steve paper nexo:id=chair");
            // Without a hitbox the blueprint reports no main hitbox, so using the chair sends an
            // empty metadata list and then a bundle opening with an entity destroy.
            assertEquals(List.of("[blueprint chair_model] main hitbox: none"), type(server, "blueprint chair_model body"));
            List<String> out = type(server, "use Steve 3 63 0");
            assertTrue(out.get(1).matches("\\[packet to Steve] PacketPlayOutEntityMetadata \\d+ \\[]"), out.toString());
            assertTrue(out.get(2).startsWith("[packet to Steve] ClientboundBundlePacket [PacketPlayOutEntityDestroy"), out.toString());

            // Once the body has a hitbox bone, the same use prints only two lines, the second an
            // empty metadata list.
            server.console("blueprint chair_model body hitbox");
            server.console("give Steve paper nexo:id=chair");
            out = type(server, "use Steve 6 63 0");
            assertEquals(2, out.size(), out.toString());
            assertTrue(out.get(1).matches("\\[packet to Steve] PacketPlayOutEntityMetadata \\d+ \\[]"), out.toString());
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    /**
     * Skips the first new line, which echoes the command, and returns the rest.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
