/*
 * Starts a StandInServer that plays 1.20.4, chosen by the standin.version system property. Its
 * settings.yml is copied from target/classes with convert_items switched on. The test then drives
 * the server through console commands and compares the log lines each command adds. It checks that
 * the v1_20_R3 adapter is picked, that items are converted on rejoin, and that placing a chair
 * sends only an interaction hitbox. It also checks the handler's tag copy, instrument and format
 * methods, and that barriers come back after block and chunk packets.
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

/** The 1.20.4 adapter (v1_20_R3) on the stand-in server playing 1.20.4, where it differs from 1.21.4's. */
class Version1204Test {
    @TempDir
    Path run;

    @Test
    void theAdapterOf1204ShowsFurnitureConvertsItemsAndServesThroughItemTags() throws IOException {
        Path folder = Files.createDirectories(run.resolve("plugins/Nexo"));
        // The replace only changes anything if the bundled settings.yml holds exactly
        // "convert_items: false"; otherwise conversion stays off and the inventory assertion below
        // fails.
        Files.writeString(folder.resolve("settings.yml"),
            Files.readString(Path.of("target/classes/settings.yml")).replace("convert_items: false", "convert_items: true"));
        // Set before start, because the startup log checked next must already name 1.20.4.
        System.setProperty("standin.version", "1.20.4");
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.20.4: using version adapter v1_20_R3"));
            // The ruby is given before a quit and rejoin, so the join converts it to nexo:id=ruby
            // and keeps its itemsadder tags; the three items given after the rejoin are expected
            // unchanged.
            for (String line : List.of("join Steve", "give Steve paper itemsadder.namespace=gems itemsadder.id=ruby", "quit Steve", "join Steve",
                "give Steve paper nexo:id=lamp other:level=3 display.Name=Old", "give Steve paper nexo:id=lamp", "give Steve paper nexo:id=chair")) {
                server.console(line);
            }
            assertEquals(List.of("[inventory Steve] 0: ItemStack{PAPER x 1, custom_data={nexo:id=ruby, itemsadder={namespace=gems, id=ruby}}}"
                + " | 1: ItemStack{PAPER x 1, custom_data={nexo:id=lamp, other:level=3, display={Name=Old}}}"
                + " | 2: ItemStack{PAPER x 1, custom_data={nexo:id=lamp}} | 3: ItemStack{PAPER x 1, custom_data={nexo:id=chair}}"), type(server, "inv Steve"));

            // Only the interaction hitbox, with 1.20.4's entity data; no packet of the base's own data.
            server.console("js inv = server.getPlayerExact('Steve').getInventory(); inv.setHeldItemSlot(3)");
            // Using the block at 3 63 0 places the chair above it, so the hitbox spawns at the
            // block centre 3.5 64.0 0.5; exactly two new lines are expected.
            List<String> out = type(server, "use Steve 3 63 0");
            assertEquals(2, out.size(), out.toString());
            assertTrue(out.get(1).matches("\\[packet to Steve] ClientboundBundlePacket \\[PacketPlayOutEntityDestroy \\[2]; PacketPlayOutSpawnEntity 2 \\S+"
                + " 3.5 64.0 0.5 0.0 0.0 minecraft:interaction 1 .*; PacketPlayOutEntityMetadata 2 \\[8=1.0, 9=0.6]]"), out.toString());
            // Attacking hitbox entity 2 destroys it on the client and also removes item_display 1,
            // the furniture it belongs to.
            assertEquals(List.of("[packet to Steve] PacketPlayOutEntityDestroy [2]", "[remove item_display 1]"), type(server, "Steve attack 2"));

            server.console("js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler()");
            // The expected result is slot 2's lamp gaining other:level=3 from slot 1 but not
            // display.Name, so the copy carries some tags over and leaves display out.
            assertEquals(List.of("[js] ItemStack{PAPER x 1, custom_data={nexo:id=lamp, other:level=3}}"), type(server, "js nms.copyItemNBTTags(inv.getItem(1), inv.getItem(2))"));
            server.console("setblock 2 64 0 glass");
            // A glass block under the note block position is expected to give HAT, and the two
            // format numbers 22 and 26.
            assertEquals(List.of("[js] HAT 22 26"),
                type(server, "js nms.noteBlockInstrument(server.getWorld('world').getBlockAt(2, 64, 0)) + ' ' + nms.resourcepackFormat() + ' ' + nms.datapackFormat()"));

            server.console("js inv.setHeldItemSlot(2)");
            assertTrue(type(server, "use Steve 0 63 0").contains("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:barrier, 0 65 0 minecraft:barrier]]"));
            // Sending air over the lamp's block adds no lines at once; the barriers only return
            // with the chunk resend checked after a two-tick wait.
            assertEquals(List.of(), type(server, "packet Steve block 0 64 0 air"));
            server.console("packet Steve chunk 0 0");
            assertTrue(type(server, "wait 2").contains("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:barrier, 0 65 0 minecraft:barrier]]"));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        // Checked after stop, so anything logged while shutting down also fails the test.
        assertEquals(List.of(), server.errors());
    }

    /**
     * Returns the lines the command added, skipping the first new one; with 10 lines before and 13
     * after, it returns subList(11, 13), the lines at indices 11 and 12.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
