/*
 * Drives the plugin end to end through StandInServer's console: each test types lines (server
 * commands, player actions and player-prefixed commands) and asserts on what they printed. Every
 * test gets its own temporary run directory and a server started with the WorldGuard,
 * PlaceholderAPI and ViaVersion files plus the built classes, and Steve joins before the test body
 * runs. After each test the server is stopped and must have logged no errors. The edit helper
 * rewrites the generated config and reloads, so those tests need the default config to contain the
 * exact text they search for.
 */
package com.github.ellavel.dreamcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class DreamCoreTest {
    /**
     * JUnit makes a new directory for each test; the plugin's config.yml and data.json are written
     * under it and survive the restarts inside one test.
     */
    @TempDir
    Path run;
    /**
     * Reassigned when a test restarts the server, so stop() always stops the current one.
     */
    StandInServer server;

    @BeforeEach
    void start() {
        server = StandInServer.start(run.toFile(), new File("WorldGuard"), new File("PlaceholderAPI"),
            new File("ViaVersion"), new File("target/classes"));
        // Every test can address Steve without joining him first.
        type("join Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
        // Comparing with an empty list makes a failure print the logged errors.
        assertEquals(List.of(), server.errors());
    }

    /** Runs the console lines; returns what they printed. */
    private String type(String... lines) {
        // Only output added after this point is returned; with 10 lines already printed and 3 new
        // ones, subList(10, 13) gives the 3.
        int before = server.output().size();
        for (String line : lines) {
            server.console(line);
            // Settling after every line, not once at the end, lets each line's effects land before
            // the next line runs.
            server.settle();
        }
        List<String> out = server.output();
        return String.join("\n", out.subList(before, out.size()));
    }

    private void edit(String from, String to) throws Exception {
        Path config = run.resolve("plugins/DreamCore/config.yml");
        String text = Files.readString(config);
        // Fails with the searched text as message instead of silently replacing nothing; note that
        // replace changes every occurrence.
        assertTrue(text.contains(from), from);
        Files.writeString(config, text.replace(from, to));
        type("/dreamcore reload");
    }

    @Test
    void reloadRereadsSettingsForAdminsOnly() throws Exception {
        // The new message has no %amount%, so the output shows only the item name.
        edit("item_received: '&aYou received &f%amount%x %item%&a.'", "item_received: 'Got %item%'");
        assertTrue(type("/dgive Steve dirt").contains("[to Steve] Got Dirt"));
        assertTrue(type("/dreamcore reload").contains("[to CONSOLE] §a"));
        // Without op, Steve gets his own command text back instead of the green reply.
        assertTrue(type("Steve /dreamcore reload").endsWith("[to Steve] /dreamcore reload"));
        assertTrue(type("op Steve", "Steve /dreamcore reload").contains("[to Steve] §a"));
        assertTrue(type("tab /dreamcore ").endsWith(", verify]"));
    }

    @Test
    void dgiveGivesTaggedItem() {
        // The Java string holds a literal backslash-n, which the command splits into the two lore
        // lines asserted below.
        String out = type("/dgive Steve diamond_sword 1 -name &bBlade -lore one\\ntwo -enchant sharpness:3", "inv Steve");
        assertTrue(out.contains("[to Steve] §aYou received §f1x Diamond Sword§a."), out);
        assertTrue(out.contains("[to CONSOLE] §aGave §f1x Diamond Sword §ato §fSteve§a."), out);
        assertTrue(out.contains("0: ItemStack{DIAMOND_SWORD x 1, name=§bBlade") && out.contains("lore=[one, two")
            && out.contains("enchants={minecraft:sharpness=3}"), out);
        assertTrue(type("/dgive").contains("[to CONSOLE] §6/dgive <player> <item> [amount]"));
        assertTrue(type("/dgive Steve dirtt").endsWith("Invalid material name."));
        assertTrue(type("/dgive Steve dirt x").endsWith("Amount must be an integer."));
        assertTrue(type("Steve /dgive Steve dirt").endsWith("[to Steve] §cYou do not have permission to use this command."));
        out = type("/dgive Steve stone 3000");
        // Slot 0 holds the sword, so 35 free slots take 35 × 64 = 2240 stone and the remaining
        // 3000 − 2240 = 760 are dropped.
        assertTrue(out.contains("[drop] ItemStack{STONE x 760}") && out.contains("[to Steve] §eYour inventory was full"), out);
        assertTrue(type("tab /dgive ").endsWith("[help, Steve]"));
        assertTrue(type("tab /dgive Steve diamond_s").endsWith("[diamond_sword]"));
        // The amount suggestions are filtered by the typed prefix: 6 and 60 through 64.
        assertTrue(type("tab /dgive Steve dirt 6").endsWith("[6, 60, 61, 62, 63, 64]"));
        assertTrue(type("tab /dgive Steve dirt 1 -e").endsWith("[-enchant]"));
    }

    @Test
    void inventoryPickupPutsDropsInInventory() throws Exception {
        type("perm Steve dreamcore.droptoinventory.use");
        assertTrue(type("Steve /inventorypickup").endsWith("[to Steve] §7/inventorypickup: §aon"));
        // The log and the zombie's rotten flesh land in slots 0 and 1 instead of on the ground.
        String out = type("setblock 3 64 3 oak_log", "break Steve 3 64 3", "kill Steve zombie", "inv Steve");
        assertTrue(out.contains("[to Steve] §7Drops now go straight to your inventory."), out);
        assertTrue(out.endsWith("[inventory Steve] 0: ItemStack{OAK_LOG x 1} | 1: ItemStack{ROTTEN_FLESH x 1}"), out);
        // 2304 is 36 stacks of 64, more than the free slots, so the skeleton's bone is dropped and
        // the action bar warns.
        out = type("/dgive Steve stone 2304", "kill Steve skeleton");
        assertTrue(out.contains("[action bar to Steve] Your inventory is full!") && out.contains("[drop] ItemStack{BONE x 1}"), out);
        server.stop();
        // Restarted with only the built classes; the toggle turning off shows that on was stored
        // in data.json.
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        assertTrue(type("join Steve", "perm Steve dreamcore.droptoinventory.use", "Steve /inventorypickup").endsWith("§coff"));
        server.stop();
        Files.writeString(run.resolve("plugins/DreamCore/data.json"), "");
        // With data.json emptied, no stored state remains, so the toggle turns on again.
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        assertTrue(type("join Steve", "perm Steve dreamcore.droptoinventory.use", "Steve /inventorypickup").endsWith("§aon"));
    }

    @Test
    void customCommandsRegisteredOnEnableAndReload() throws Exception {
        assertTrue(type("tab /di").contains("/discord"));
        // The inserted lines must match the config's YAML indentation to become a command next to
        // discord.
        edit("      - dc\n", "      - dc\n    store:\n      usage: /store\n");
        assertTrue(type("tab /st").endsWith("[/store, /store:store]"));
        // Renaming the key removes /discord after reload, so tab completion for /di finds nothing.
        edit("    discord:\n", "    forum:\n");
        assertTrue(type("tab /di").endsWith("[]"));
    }

    @Test
    void disableStopsOnlyThisPlugin() {
        type("js server.getPluginManager().getPlugin('DreamCore').disable()");
        // Only DreamCore shows as disabled; the other plugins stay enabled.
        assertTrue(type("/plugins").endsWith("Plugins (5): §aProtocolLib§f, §aWorldGuard§f, §aPlaceholderAPI§f, §aViaVersion§f, §cDreamCore§f"));
    }

    @Test
    void resourcePackSentAfterDelayAndOnDecline() {
        String pack = "[resource pack to Newbie] https://example.com/pack-1.20.1.zip hash fedcba9876543210fedcba9876543210fedcba98"
            + " prompt §eThis server uses a resource pack. force false";
        // The /viaversion line sets Newbie's protocol number; no pack is sent right after joining.
        assertFalse(type("join Newbie", "/viaversion Newbie 764").contains(pack));
        assertTrue(type("wait 40").contains(pack));
        // Declining makes the pack be sent again after wait 20.
        assertTrue(type("pack Newbie declined", "wait 20").contains(pack));
        // After rejoining, the pack is not sent again, either after the delay or after declining.
        assertFalse(type("quit Newbie", "join Newbie", "wait 40", "pack Newbie declined", "wait 20").contains("[resource pack"));
    }

    @Test
    void doubleDoorsOpenTheTwinUnlessRegionDenies() {
        String out = type("setblock 5 64 0 oak_door", "setblock 6 64 0 oak_door", "setblock 5 64 2 iron_door",
            "setblock 6 64 2 iron_door", "use Steve 5 64 0", "use Steve 5 64 2", "block 6 64 0", "block 5 64 2", "block 6 64 2");
        assertTrue(out.contains("[block 6 64 0] OAK_DOOR open") && out.contains("[block 5 64 2] IRON_DOOR open")
            && out.contains("[block 6 64 2] IRON_DOOR open"), out);
        // With the flag denied, the clicked door closes while its twin, opened earlier, stays
        // open.
        out = type("/rg flag __global__ doubledoors deny", "use Steve 5 64 0", "block 5 64 0", "block 6 64 0");
        assertTrue(out.endsWith("[block 5 64 0] OAK_DOOR closed\n> block 6 64 0\n[block 6 64 0] OAK_DOOR open"), out);
    }

    @Test
    void hatUnlessDeniedOrSwitchedOff() throws Exception {
        assertTrue(type("/dgive Steve diamond_sword", "Steve /hat").endsWith("[to Steve] §aEnjoy your new hat!"));
        assertTrue(type("inv Steve").endsWith("helmet: ItemStack{DIAMOND_SWORD x 1}"));
        assertTrue(type("/rg flag __global__ hats deny", "Steve /hat").endsWith("[to Steve] §cYou cannot wear hats here."));
        edit("hat:\n  enabled: true", "hat:\n  enabled: false");
        // With the feature switched off, the output ends at the echoed command, so nothing is sent
        // back.
        assertTrue(type("Steve /hat").endsWith("> Steve /hat"));
    }

    @Test
    void chatEmojisAndPluginList() {
        assertTrue(type("Steve I :heart: you").contains("[to Steve] <Steve> I ❤ you"));
        // When the region denies emojis, the chat text is left as typed.
        assertTrue(type("/rg flag __global__ emojis deny", "Steve :heart:").contains("<Steve> :heart:"));
        // A player's plugin list shows only DreamCore.
        assertTrue(type("Steve /pl").endsWith("[to Steve] §fPlugins (1): §aDreamCore"));
    }

    @Test
    void anvilColoursTheName() {
        assertTrue(type("/dgive Steve stick", "anvil Steve &cMagic").endsWith("[anvil Steve] ItemStack{STICK x 1, name=§cMagic}"));
    }

    @Test
    void totemAnywhereInInventorySaves() {
        // The stick is given first, so the totem is not in the first slot; 25 damage is lethal,
        // and the totem saves him anyway.
        assertTrue(type("/dgive Steve stick", "/dgive Steve totem_of_undying", "damage Steve 25").contains("[totem Steve] saved"));
        // The totem was used up, so the same damage now kills.
        assertTrue(type("damage Steve 25").contains("[death Steve]"));
    }

    @Test
    void signOpensItsEditor() {
        assertTrue(type("setblock 7 64 0 oak_sign", "use Steve 7 64 0").endsWith("[sign editor to Steve] 7 64 0"));
        assertFalse(type("/rg flag __global__ editablesigns deny", "use Steve 7 64 0").contains("[sign editor"));
    }

    @Test
    void regionFlagsGuardFlyGodmodeRandomTpAndCustomBreaks() {
        assertTrue(type("/rg flag __global__ fly deny", "fly Steve").endsWith("[fly Steve] cancelled"));
        // 5 damage leaves 15.0 health before godmode is allowed.
        assertTrue(type("damage Steve 5").endsWith("health 15.0"));
        assertTrue(type("/rg flag __global__ godmode allow", "damage Steve 5").endsWith("[damage Steve] cancelled"));
        assertTrue(type("/rg flag __global__ random-tp deny", "Steve /rtp").contains("does not allow that here"));
        assertTrue(type("setblock 8 64 0 spawner", "break Steve 8 64 0").endsWith("[break Steve] SPAWNER (cancelled)"));
        // Allowing the break-custom-1 flag lets the same spawner break and drop itself.
        assertTrue(type("/rg flag __global__ break-custom-1 allow", "break Steve 8 64 0").contains("[drop] ItemStack{SPAWNER x 1}"));
    }

    @Test
    void placeholderShowsFeatureState() {
        assertTrue(type("/papi parse Steve %dreamcore_inventorypickup%").endsWith("[to CONSOLE] §cDisabled"));
        type("perm Steve dreamcore.droptoinventory.use", "Steve /inventorypickup");
        assertTrue(type("/papi parse Steve %dreamcore_inventorypickup%").endsWith("[to CONSOLE] §aEnabled"));
    }
}
