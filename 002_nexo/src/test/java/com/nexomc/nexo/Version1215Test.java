/*
 * Plays 1.21.5 with convert_items switched on in a copied settings.yml. It checks that the
 * v1_21_R4 adapter puts glyphs into player chat while a backslash-escaped tag stays as text. It
 * also checks that a converted item and a plain Nexo item survive a rejoin, and that picking the
 * lamp block selects its hotbar slot. The format numbers are checked last.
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

/** The 1.21.5 adapter (v1_21_R4) on the stand-in server playing 1.21.5, where it differs from 1.21.4's. */
class Version1215Test {
    @TempDir
    Path run;

    @Test
    void theAdapterOf1215HandlesItsChatPacketFurnitureItemsAndFormats() throws IOException {
        Path folder = Files.createDirectories(run.resolve("plugins/Nexo"));
        // The replace only has an effect if the bundled settings.yml holds exactly "convert_items:
        // false".
        Files.writeString(folder.resolve("settings.yml"),
            Files.readString(Path.of("target/classes/settings.yml")).replace("convert_items: false", "convert_items: true"));
        System.setProperty("standin.version", "1.21.5");
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.21.5: using version adapter v1_21_R4"));
            server.console("join Steve");
            // The Java string "\\:smile:" sends a backslash before the tag; the expected text
            // drops the backslash and keeps ":smile:" literal, while :heart: becomes the glyph.
            assertEquals(List.of("[packet to Steve] ClientboundPlayerChatPacket \"<Steve> hi ❤ :smile:\""), type(server, "packet Steve chat Steve hi :heart: \\:smile:"));

            // Only the ruby carries itemsadder data, so only it gains nexo:id on the rejoin; the
            // lamp in slot 0 stays as given.
            for (String line : List.of("give Steve paper nexo:id=lamp", "give Steve paper itemsadder.namespace=gems itemsadder.id=ruby", "quit Steve", "join Steve")) {
                server.console(line);
            }
            assertEquals(List.of("[inventory Steve] 0: ItemStack{PAPER x 1, custom_data={nexo:id=lamp}}"
                + " | 1: ItemStack{PAPER x 1, custom_data={nexo:id=ruby, itemsadder={namespace=gems, id=ruby}}}"), type(server, "inv Steve"));
            assertTrue(type(server, "use Steve 0 63 0").contains("[packet to Steve] ClientboundBundlePacket [PacketPlayOutMultiBlockChange [0 64 0 minecraft:barrier, 0 65 0 minecraft:barrier]]"));
            server.console("js server.getPlayerExact('Steve').getInventory().setHeldItemSlot(1)");
            // Steve holds slot 1, and picking the lamp's block at 0 65 0 switches him to slot 0,
            // where the lamp item sits.
            assertEquals("[held slot to Steve] 0", type(server, "Steve pick block 0 65 0").get(0));

            assertEquals(List.of("[js] 55 71"), type(server, "js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler(); nms.resourcepackFormat() + ' ' + nms.datapackFormat()"));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        // Checked after stop, so errors logged while shutting down also fail the test.
        assertEquals(List.of(), server.errors());
    }

    /**
     * Returns the lines the command added, skipping the first new one; with 4 lines before and 6
     * after, it returns the line at index 5.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
