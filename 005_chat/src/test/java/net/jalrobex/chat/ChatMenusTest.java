/*
 * Drives two inventory menus of the chat plug-in on a StandInServer that StandInRun starts in a
 * fresh temporary folder. In each test, players join and get permissions, then open a menu by
 * command and click its slots, and the test checks the chat lines the plug-in prints. The tags
 * test also checks the menu file that the plug-in writes. Each test stops the server in a finally
 * block, so the server shuts down even when an assertion fails, and only then asserts that the
 * server recorded no errors.
 */
package net.jalrobex.chat;

import static net.jalrobex.chat.StandInRun.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ChatMenusTest {
    /**
     * JUnit gives each test its own empty folder here as the server's run directory, so files
     * written by one test never reach another.
     */
    @TempDir
    Path run;

    @Test
    void colourMenuPicksAnAllowedColourAndClearsIt() {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            // Steve gets the command node and the red colour node but not green, which is why his
            // click on slot 11 is refused below.
            server.console("perm Steve advancedchat.command.chatcolor");
            server.console("perm Steve advancedchat.chatcolor.red");
            // The menu shows green at slot 11 even though Steve may not use it, so the permission
            // check happens only when a slot is clicked.
            assertTrue(type(server, "Steve /chatcolor").get(0).startsWith("[inventory to Steve] §8Chat colours | 10: PAPER '§cRed' | 11: PAPER '§aGreen'"));
            assertEquals(List.of("[to Steve] §8[§bChat§8]§r §cYou don't have permission to do that."), type(server, "Steve click 11"));
            assertEquals("[to Steve] §8[§bChat§8]§r §aYour chat colour is now §cRed.", type(server, "Steve click 10").get(0));
            // After he picks red, only the message body carries the red code; the rank prefix and
            // the name keep their own format.
            assertEquals("[to Steve] §7[Member]§r §fSteve§8:§r §chi", type(server, "Steve hi").get(0));
            // The menu is reopened with console rather than type because its inventory line is not
            // checked here; slot 22 then clears the colour.
            server.console("Steve /chatcolor");
            assertEquals("[to Steve] §8[§bChat§8]§r §cYour chat colour was removed.", type(server, "Steve click 22").get(0));
            // With the colour cleared, the body falls back to white, so the stored choice was
            // really removed.
            assertEquals("[to Steve] §7[Member]§r §fSteve§8:§r §fhi again", type(server, "Steve hi again").get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void tagsAreCreatedAppliedShownListedPickedAndDeleted() throws Exception {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("join Alex");
            server.console("op Alex");
            assertEquals("[to Alex] §7Tag §ovip has been created: §e§o[VIP]§7§o, material: §b§oDIAMOND",
                type(server, "Alex /tags create vip &e[VIP] DIAMOND").get(1));
            assertTrue(Files.readString(run.resolve("plugins/AdvancedChat/menus/chatTagsMenu.yml")).contains("vip:\n      format: '&e[VIP]'\n      material: DIAMOND"));
            server.console("Alex /tags apply Steve vip");
            assertEquals("[to Steve] §7[Member]§r §e[VIP] §fSteve§8:§r §fhello", type(server, "Steve hello").get(0));
            assertEquals("[to Alex] §f-§7 §ovip: §e§o[VIP]§7§o, material: §f§oDIAMOND", type(server, "Alex /tags list 1").get(4));
            server.console("Alex /tags delete vip");
            assertEquals(List.of("[to Alex] §7There are no tags on this page"), type(server, "Alex /tags list 2"));
            server.console("Alex /tags");
            assertEquals("[to Alex] §8[§bChat§8]§r §aYour tag is now §6[Builder]§a.", type(server, "Alex click 10").get(0));
            assertEquals("[to Alex] §4[Owner]§r §6[Builder]§r §fAlex§8:§r §fwith a tag", type(server, "Alex with a tag").get(1));
            server.console("Alex /tags");
            assertEquals("[to Alex] §8[§bChat§8]§r §cYour tag was removed.", type(server, "Alex click 22").get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
