/*
 * Each test starts one or more StandInServers, each in its own subfolder, after writing a
 * settings.yml that is the built default with string replacements applied. Each server is stopped
 * and checked for logged errors before the next one starts. The tests cover the pack push before
 * the join message, the conversion of ItemsAdder and Oraxen items on join and of Oraxen furniture
 * as it loads, and the version adapter's handler, called from js console lines.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The 1.21.4 adapter's pack sending before the join, the conversion of other item plug-ins' items, and its services. */
class PackConversionServicesTest {
    /**
     * Replaces the empty url and hash lines of the default file, so its newline and two-space
     * indent must match that file for the replacement to take.
     */
    private static final String PACK = "url: \"https://example.org/pack.zip\"\n  hash: \"abc123\"";

    @TempDir
    Path run;
    private StandInServer server;

    @Test
    void thePackIsSentWhileThePlayerIsConfiguredWhenSetToAndUploaded() throws IOException {
        // With url, hash and prompt set, the push packet comes before the join message. Its id is
        // the name UUID of the hash, as in NexoPackServer, and the MiniMessage prompt arrives as
        // legacy text.
        start("on", settings -> settings.replace("url: \"\"\n  hash: \"\"", PACK).replace("prompt: \"\"", "prompt: \"<green>Our pack\""));
        assertEquals(List.of("[packet to Steve] ClientboundResourcePackPushPacket " + UUID.nameUUIDFromBytes("abc123".getBytes())
            + " https://example.org/pack.zip abc123 true \"§aOur pack\"", "[to Steve] §eSteve joined the game"), type("join Steve").subList(0, 2));
        stop();
        // Turning send_pre_join off, or leaving url and hash empty, leaves the join message first.
        start("off", settings -> settings.replace("url: \"\"\n  hash: \"\"", PACK).replace("send_pre_join: true", "send_pre_join: false"));
        assertEquals("[to Steve] §eSteve joined the game", type("join Steve").get(0));
        stop();
        start("no pack", settings -> settings);
        assertEquals("[to Steve] §eSteve joined the game", type("join Steve").get(0));
        stop();
    }

    @Test
    void itemsOfOtherPluginsAreConvertedOnJoinAndTheirFurnitureAsItLoads() throws IOException {
        // Every setting written as ": false" is switched on, conversion included, and gems:ruby is
        // mapped to lamp.
        start("on", settings -> settings.replace(": false", ": true").replace("changed_item_ids: {}", "changed_item_ids: {\"gems:ruby\": lamp}"));
        giveRejoinAndLoad();
        // Converted items keep their ItemsAdder data. The ruby becomes lamp through the mapping
        // and loses its anvil name, topaz keeps its own id, and the Oraxen chair becomes a nexo
        // chair.
        assertEquals(List.of("[inventory Steve] 0: ItemStack{PAPER x 1, custom_data={nexo:id=lamp, itemsadder={namespace=gems, id=ruby}}}"
            + " | 1: ItemStack{PAPER x 1, custom_data={nexo:id=topaz, itemsadder={namespace=gems, id=topaz}}}"
            + " | 2: ItemStack{PAPER x 1, custom_data={nexo:id=chair}} | 3: ItemStack{PAPER x 1, custom_data={nexo:id=lamp}}"), type("inv Steve"));
        // With conversion on, Alex's first line is metadata for entity 1, sent before his join
        // message.
        assertTrue(type("join Alex").get(0).startsWith("[packet to Alex] PacketPlayOutEntityMetadata 1 "));
        stop();

        // With the defaults, every item keeps its own data and Alex's join message comes first.
        start("off", settings -> settings);
        giveRejoinAndLoad();
        assertEquals(List.of("[inventory Steve] 0: ItemStack{PAPER x 1, name=Ruby, custom_data={itemsadder={namespace=gems, id=ruby}}}"
            + " | 1: ItemStack{PAPER x 1, custom_data={itemsadder={namespace=gems, id=topaz}}}"
            + " | 2: ItemStack{PAPER x 1, custom_data={oraxen:id=chair}} | 3: ItemStack{PAPER x 1, custom_data={nexo:id=lamp}}"), type("inv Steve"));
        assertEquals("[to Steve] §eAlex joined the game", type("join Alex").get(0));
        stop();
    }

    @Test
    void theServicesAnswerForTheVersionPlayed() throws IOException {
        // A paper-global.yml in this run's config folder disables note block updates, which
        // noteblockUpdatesDisabled must report.
        Files.createDirectories(run.resolve("services/config"));
        Files.writeString(run.resolve("services/config/paper-global.yml"), "block-updates:\n  disable-noteblock-updates: true\n");
        start("services", settings -> settings);
        for (String line : List.of("join Steve", "give Steve stone", "give Steve paper nexo:id=lamp other:level=3 myplugin.owner=Steve display.Name=Old",
            "give Steve paper nexo:id=lamp", "js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler()", "js steve = server.getPlayerExact('Steve')",
            "js inv = steve.getInventory()", "js place = function(face) { return nms.correctBlockStates(steve, Java.type('org.bukkit.inventory.EquipmentSlot').HAND,"
                + " inv.getItemInMainHand(), steve.getWorld().getBlockAt(2, 63, 0), Java.type('org.bukkit.block.BlockFace')[face]) }",
            "setblock 3 64 0 oak_planks")) {
            server.console(line);
        }
        // The result carries the nexo id and the other plug-ins' custom data of the tagged lamp,
        // without its display name.
        assertEquals(List.of("[js] ItemStack{PAPER x 1, custom_data={nexo:id=lamp, other:level=3, myplugin={owner=Steve}}}"),
            type("js nms.copyItemNBTTags(inv.getItem(1), inv.getItem(2))"));

        // Placing against the east face of 2 63 0 prints nothing, while the up face plays the
        // stone sound, returns SUCCESS and puts stone at 2 64 0, after which slot 0 is empty.
        assertEquals(List.of(), type("js place('EAST')"));
        assertEquals(List.of("[sound to Steve] BLOCK_STONE_PLACE volume 1.0 pitch 0.8", "[js] SUCCESS"), type("js place('UP')"));
        assertEquals(List.of("[block 2 64 0] STONE"), type("block 2 64 0"));
        assertTrue(type("inv Steve").get(0).startsWith("[inventory Steve] 1: "));

        // The instrument follows the queried block: stone at 2 64 0 gives BASEDRUM, planks at 3 64
        // 0 BASS, and 0 64 0 HARP.
        assertEquals(List.of("[js] BASEDRUM BASS HARP"), type("js [2, 3, 0].map(function(x) { return nms.noteBlockInstrument(steve.getWorld().getBlockAt(x, 64, 0)) }).join(' ')"));
        // Pack and datapack formats, then the three update flags, the note block one coming from
        // the paper-global.yml written above.
        assertEquals(List.of("[js] 46 61 false true false"), type("js [nms.resourcepackFormat(), nms.datapackFormat(), nms.tripwireUpdatesDisabled(),"
            + " nms.noteblockUpdatesDisabled(), nms.chorusplantUpdateDisabled()].join(' ')"));
        stop();
    }

    /** Items of ItemsAdder (one renamed, one mapped to another id), of Oraxen and of this plug-in, then a rejoin; an Oraxen chair loads. */
    private void giveRejoinAndLoad() {
        // The ruby is renamed and Steve rejoins before the inventory is read, so the conversion
        // shown has to happen on that join.
        for (String line : List.of("join Steve", "give Steve paper itemsadder.namespace=gems itemsadder.id=ruby", "anvil Steve Ruby",
            "give Steve paper itemsadder.namespace=gems itemsadder.id=topaz", "give Steve paper oraxen:id=chair", "give Steve paper nexo:id=lamp",
            "quit Steve", "join Steve", "load item_display 3.5 64.5 0.5 oraxen:furniture=chair")) {
            server.console(line);
        }
    }

    /** A server in a fresh run folder whose Nexo settings are the default ones changed. */
    private void start(String name, UnaryOperator<String> settings) throws IOException {
        // A separate folder per name keeps servers in the same test from sharing files.
        Path folder = Files.createDirectories(run.resolve(name).resolve("plugins/Nexo"));
        // String.replace changes nothing when its target is absent, so a replacement that no
        // longer matches the default file goes unnoticed here.
        Files.writeString(folder.resolve("settings.yml"), settings.apply(Files.readString(Path.of("target/classes/settings.yml"))));
        server = StandInServer.start(run.resolve(name).toFile(), new File("target/classes"));
    }

    private void stop() {
        server.stop();
        assertEquals(List.of(), server.errors());
    }

    private List<String> type(String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
