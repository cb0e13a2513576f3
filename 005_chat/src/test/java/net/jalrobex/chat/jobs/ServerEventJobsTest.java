/*
 * Checks the messages tied to server events: join and quit lines, a greeting for players with the
 * vip join-format permission, and a chat MOTD from the language file. It also checks death
 * messages by cause, and the server-list ping with its MOTD lines, player count text, hover names
 * and an icon from the icons folder.
 */
package net.jalrobex.chat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ServerEventJobsTest extends ChatJobTest {
    @Test
    void joinQuitAndDeathMessagesAndChatMotd() throws Exception {
        write("lang/en.yml", resource("lang/en.yml", "chatMotd: []", "chatMotd: [\"<gray>Welcome, %player_name%\"]"));
        // Alex gets the vip permission before joining, so his join brings the thank-you line, and
        // the waits let later lines such as the chat MOTD come in before the output is read.
        start("join Steve", "perm Alex advancedchat.joinformat.vip", "wait 5");
        assertEquals(List.of("[to Alex] §6Thank you for supporting the server!", "[to Steve] §6Alex §ejoined the game",
            "[to Alex] §6Alex §ejoined the game", "[to Alex] §7Welcome, Alex"), type("join Alex", "wait 5"));
        assertEquals(List.of("[to Steve] §6Alex §eleft the game", "[to Alex] §6Alex §eleft the game"), type("quit Alex"));
        // 25 damage kills Steve, and each death message names the cause and, where there is one,
        // the killer.
        assertTrue(type("join Alex", "damage Steve 25 entity_attack Alex").contains("[to Alex] §cSteve was slain by Alex."));
        assertTrue(type("damage Steve 25 entity_attack zombie").contains("[to Alex] §cSteve was eaten by a Zombie."));
        assertTrue(type("damage Steve 25 drowning").contains("[to Alex] §cSteve forgot to breathe."));
    }

    @Test
    void serverListPingShowsMotdCountVersionAndIcon() throws Exception {
        write("serverListMotd/serverListMotd.yml", resource("serverListMotd/serverListMotd.yml",
            "maxPlayerCount: 0", "maxPlayerCount: 50", "playerCountText: \"\"", "playerCountText: \"<aqua>%online% of %max%\""));
        Files.createDirectories(run.resolve("plugins/AdvancedChat/serverListMotd/icons"));
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png",
            run.resolve("plugins/AdvancedChat/serverListMotd/icons/a.png").toFile());
        start("join Steve");
        List<String> ping = type("ping");
        // The version text is the player count text: "%online% of %max%" becomes "1 of 50" with
        // Steve online and the maximum set to 50.
        assertEquals(List.of("[ping] motd: §6A Minecraft Server", "[ping] motd: §7Come and chat!", "[ping] version: §b1 of 50 (protocol -1)",
            "[ping] players: 1/50", "[ping] hover: Steve"), ping.subList(0, 5));
        assertTrue(ping.get(5).startsWith("[ping] favicon: set"));
    }
}
