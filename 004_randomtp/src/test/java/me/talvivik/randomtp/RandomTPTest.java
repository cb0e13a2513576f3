/*
 * Each test starts a StandInServer with Steve joined and requires no logged errors after stopping.
 * The type helper runs a command and one more tick, so the search and the teleport that follows
 * both finish before the new lines are read. Config edits go straight to the file followed by /rtp
 * reload. A location counts as safe when the block below occludes and the feet and head blocks are
 * air.
 */
package me.talvivik.randomtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class RandomTPTest {
    @TempDir
    Path run;
    StandInServer server;

    @BeforeEach
    void start() {
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        // Commands starting with "Steve" run as this player, so he must have joined first.
        server.console("join Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
        assertEquals(List.of(), server.errors());
    }

    private List<String> type(String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        server.tick(); // the search runs on one tick, the teleport on the next
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }

    private void editConfig(String from, String to) throws Exception {
        Path config = run.resolve("plugins/RandomTP/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        // Each edit is followed by a reload, so the next command already uses the new value; the
        // reload's reply is dropped.
        type("/rtp reload");
    }

    /**
     * Safe means an occluding block underneath and air in both blocks the player occupies.
     */
    private static void assertSafe(Location loc) {
        Material ground = loc.getBlock().getRelative(0, -1, 0).getType();
        assertTrue(ground.isOccluding(), ground.name());
        assertEquals(Material.AIR, loc.getBlock().getType());
        assertEquals(Material.AIR, loc.getBlock().getRelative(0, 1, 0).getType());
    }

    @Test
    void rtpTeleportsToSafeSpotWithMessageAndSound() {
        List<String> out = type("Steve /rtp");
        Player steve = server.getPlayerExact("Steve");
        assertTrue(out.get(0).endsWith("Searching for a safe spot..."), out.toString());
        Location loc = steve.getLocation();
        // The second line must contain the player's final coordinates to one decimal each.
        assertTrue(out.get(1).contains(String.format("%.1f %.1f %.1f", loc.getX(), loc.getY(), loc.getZ())), out.toString());
        // The fourth new line, at index 3, is the teleport sound.
        assertEquals("[sound to Steve] ENTITY_ENDERMAN_TELEPORT volume 1.0 pitch 1.0", out.get(3));
        assertEquals("world", loc.getWorld().getName());
        assertSafe(loc);
    }

    @Test
    void rtpToNamedWorldAndTitleMode() throws Exception {
        editConfig("use-title-for-teleporting-message: false", "use-title-for-teleporting-message: true");
        List<String> out = type("Steve /rtp world_nether");
        assertTrue(out.get(0).startsWith("[title to Steve] §aRandomTP / §7Searching"), out.toString());
        assertTrue(out.get(1).startsWith("[title to Steve] §aRandomTP / §aTeleported to"), out.toString());
        Location loc = server.getPlayerExact("Steve").getLocation();
        assertEquals("world_nether", loc.getWorld().getName());
        // In the nether the spot must lie between y 32 and 100.
        assertTrue(loc.getY() >= 32 && loc.getY() <= 100);
        assertSafe(loc);
    }

    @Test
    void onlyLoadedChunksAndASearchWithoutSafeSpot() throws Exception {
        // Each of the three edits reloads on its own, so range and chunk mode all take effect
        // before the teleport.
        editConfig("only-loaded-chunks-teleport: false", "only-loaded-chunks-teleport: true");
        editConfig("min-coord: -1000", "min-coord: -48");
        editConfig("max-coord: 1000", "max-coord: 48");
        type("Steve /rtp");
        World world = server.getWorld("world");
        for (int x = -7; x <= 6; x++) {
            // Exactly the 5 by 5 chunks from -2 to 2 may be loaded across the scanned area from -7
            // to 6, so the search loaded no chunk of its own.
            for (int z = -7; z <= 6; z++) assertEquals(Math.abs(x) <= 2 && Math.abs(z) <= 2, world.isChunkLoaded(x, z), x + " " + z);
        }
        assertSafe(server.getPlayerExact("Steve").getLocation());
        // A column left with bedrock only: no safe spot, and its highest block is at 0.
        editConfig("min-coord: -48", "min-coord: 5");
        editConfig("max-coord: 48", "max-coord: 6");
        for (int y = 1; y <= 63; y++) world.getBlockAt(5, y, 5).setType(Material.AIR);
        // The second line is the failure message, sent in place of a teleport.
        assertTrue(type("Steve /rtp").get(1).endsWith("§cNo safe spot found, please try again."));
    }

    @Test
    void unknownAndNotAllowedWorlds() throws Exception {
        assertTrue(type("Steve /rtp nosuchworld").get(0).endsWith("§cThe world §enosuchworld §cdoes not exist."));
        // Removing the two-space indented list entry takes world_the_end out of the allowed
        // worlds.
        editConfig("  - world_the_end\n", "");
        assertTrue(type("Steve /rtp world_the_end").get(0).endsWith("not allowed in §eworld_the_end§c."));
    }

    @Test
    void reloadNeedsAdmin() {
        assertTrue(type("/rtp reload").get(0).endsWith("Configuration reloaded."));
        assertTrue(type("Steve /rtp reload").get(0).endsWith("You do not have permission to do that."));
        server.console("op Steve");
        assertTrue(type("Steve /rtp reload").get(0).endsWith("Configuration reloaded."));
        // A bare /rtp from the console adds no lines.
        assertEquals(List.of(), type("/rtp"));
    }

    @Test
    void tabOffersAllowedWorldsAndReloadOnlyToAdmins() throws Exception {
        // Without the admin permission only the allowed worlds are offered.
        assertEquals(List.of("[tab Steve] [world, world_nether, world_the_end]"), type("Steve tab /rtp "));
        editConfig("  - world_nether\n", "");
        server.console("perm Steve randomtp.admin");
        // With randomtp.admin, reload is offered too, and world_nether is gone after its removal
        // from the config.
        assertEquals(List.of("[tab Steve] [reload, world, world_the_end]"), type("Steve tab /rtp "));
        // The typed prefix w filters the suggestions down to the worlds starting with it.
        assertEquals(List.of("[tab Steve] [world, world_the_end]"), type("Steve tab /rtp w"));
    }
}
