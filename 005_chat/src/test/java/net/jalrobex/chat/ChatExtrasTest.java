/*
 * Integration tests that start a server in a temporary folder, send lines as players or at the
 * console, and compare the output lines with exact expected text. Each test stops the server in
 * finally and only then requires an empty error list, so errors logged while stopping also fail
 * it.
 */
package net.jalrobex.chat;

import static net.jalrobex.chat.StandInRun.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ChatExtrasTest {
    @TempDir
    Path run;

    @Test
    void bubbleRidesTheSpeakerOnOneNineteenFourTillTheNextLine() {
        // The version property selects release 1.19.4, which MinecraftVersion lists under
        // MC1_19_R3. It is cleared in finally so later tests start on the default.
        System.setProperty("standin.version", "1.19.4");
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            server.console("perm Steve advancedchat.chatbubble.default");
            // The last two lines show the bubble spawned with the chat line split into three parts
            // at " | ", then set to ride the speaker.
            List<String> out = type(server, "Steve hello there, this is a long chat line");
            assertEquals(List.of("[spawn text_display at world 0 64 0] hello there, | this is a long | chat line", "[text_display rides Steve]"),
                out.subList(out.size() - 2, out.size()));
            // The next line first removes the old bubble, then spawns and mounts the new one, so a
            // speaker carries one bubble at a time.
            out = type(server, "Steve bye");
            assertEquals(List.of("[remove text_display] hello there, | this is a long | chat line",
                "[spawn text_display at world 0 64 0] bye", "[text_display rides Steve]"), out.subList(out.size() - 3, out.size()));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void achievementToastShowsOnOneTwentyOne() {
        System.setProperty("standin.version", "1.20.1");
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            // The bracketed ACHIEVEMENT prefix is taken off the announcement, and the rest is sent
            // as a toast with "&b" rendered as "§b".
            assertEquals("[toast to Steve] §bWell done", type(server, "/advancedchat announce [ACHIEVEMENT:DIAMOND:TASK]&bWell done").get(0));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void variablesTakeTheirScriptValueTheEconomyOrTheFallback() throws ReflectiveOperationException {
        StandInServer server = StandInRun.start(run, "Vault");
        try {
            Player steve = server.join("Steve");
            ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
            ItemMeta meta = sword.getItemMeta();
            // A +7 attack damage modifier in the main hand, which the item variable's hover must
            // show in the check below.
            meta.addAttributeModifier(Attribute.ATTACK_DAMAGE, new AttributeModifier(7, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND));
            sword.setItemMeta(meta);
            steve.getInventory().setItemInMainHand(sword);
            // Each braced variable is replaced by its value and keeps its braces in the plain
            // line: the item's name, position 0, 64, 0, level 0, ping 0 ms and a balance of $0.
            assertEquals("[to Steve] §7[Member]§r §fSteve§8:§r §f{Diamond Sword} at {0, 64, 0}, {level 0} {0 ms} {$0}",
                type(server, "Steve {item} at {pos}, {level} {ping} {money}").get(0));
            server.console("/eco Steve 12.5");
            assertEquals("[to Steve] §7[Member]§r §fSteve§8:§r §fnow {$12.5}", type(server, "Steve now {money}").get(0));
            // Calls the static getVariablesHandler of the plug-in's Core class by reflection, then
            // parses single variables with a null last argument to check the MiniMessage hover
            // text they produce.
            Object variables = StandInRun.call(null, StandInRun.pluginClass(server, "Core"), "getVariablesHandler");
            assertTrue(((String) StandInRun.call(variables, variables.getClass(), "parseChatMessage", "{pos}", steve, null)).contains("<hover:show_text:'World world'>"));
            assertTrue(((String) StandInRun.call(variables, variables.getClass(), "parseChatMessage", "{item}", steve, null)).contains("<gray>When in Main Hand:</gray><br><blue>+7"));
            // With Vault disabled, the money variable shows $0 even after the 12.5 balance.
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("Vault"));
            assertEquals("[to Steve] §7[Member]§r §fSteve§8:§r §fbroke {$0}", type(server, "Steve broke {money}").get(0));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }

    @Test
    void decorationsReachThePlayerAsBossBarToastAndAfterAClosedMenu() {
        StandInServer server = StandInRun.start(run);
        try {
            server.console("join Steve");
            // The announcement's style NOTCHED_6 is reported as SEGMENTED_6. Two ticks later, the
            // bar's removal is the last output line.
            assertEquals("[boss bar to Steve] §cBoss (0.5, RED, SEGMENTED_6)",
                type(server, "/advancedchat announce [BOSS_BAR:0.5:RED:NOTCHED_6:2]&cBoss").get(0));
            server.tick();
            server.tick();
            assertEquals("[boss bar removed for Steve] §cBoss", server.output().get(server.output().size() - 1));
            assertEquals("[toast to Steve] §bWell done", type(server, "/advancedchat announce [ACHIEVEMENT:DIAMOND:TASK]&bWell done").get(0));
            server.console("perm Steve advancedchat.command.chatcolor");
            // /chatcolor opens a menu, so the CLOSE_MENU announcement first closes it and then
            // sends the remaining text.
            server.console("Steve /chatcolor");
            assertEquals(List.of("[inventory closed for Steve]", "[to Steve] §erest of it"),
                type(server, "/advancedchat announce [CLOSE_MENU]&erest of it").subList(0, 2));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
