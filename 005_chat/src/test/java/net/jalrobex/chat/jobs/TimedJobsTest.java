/*
 * Checks the jobs that run on a timer. A quiz game starts each interval, and it ends either with
 * the first chat line that meets its condition or when its length runs out. A custom command can
 * start the game at once. Announcements go in turn to the players who don't hide them, and can
 * also be sent by command, by preview and after a reload that adds an entry to the list.
 */
package net.jalrobex.chat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TimedJobsTest extends ChatJobTest {
    @Test
    void gameStartsEveryIntervalAndEndsWithOrWithoutWinner() throws Exception {
        write("config.yml", "games:\n  enabled: true\n  interval: 1\n");
        write("games/quiz.yml", "enabled: true\nlength: 2\ngameStart: {effects: [\"BROADCAST:6 x 7?\"]}\n"
            + "gameEndWinner: {type: ON_MESSAGE, conditions: [\"%message% == 42\"], effects: [\"BROADCAST:%player% won\"]}\n"
            + "gameEndNoWinner: {effects: [\"BROADCAST:No winner\"]}\n");
        write("commands/startgame.yml", "baseCommand: /startgame\ncommand: [{effects: [START_GAME]}]\n");
        start("join Steve");
        // With interval 1, twenty waits are enough for the first game to start.
        assertTrue(type("wait 20").contains("[to Steve] 6 x 7?"));
        assertFalse(type("Steve 41").contains("[to Steve] Steve won"));
        // "42" meets %message% == 42 and ends the game with Steve as winner, and the next interval
        // starts a new game, so no "No winner" line is printed.
        List<String> won = type("Steve 42", "wait 20");
        assertTrue(won.contains("[to Steve] Steve won") && won.contains("[to Steve] 6 x 7?"));
        assertFalse(won.contains("[to Steve] No winner"));
        // Nobody answers this game, so once its length runs out it ends with the no-winner effect.
        assertTrue(type("wait 40").contains("[to Steve] No winner"));
        assertTrue(type("Steve /startgame").contains("[to Steve] 6 x 7?"));
        // A game started by command neither restarts nor ends within 30 waits, but ends with no
        // winner within the next 10.
        assertFalse(type("wait 30").contains("[to Steve] 6 x 7?"));
        assertTrue(type("wait 10").contains("[to Steve] No winner"));
    }

    @Test
    void announcementsGoInOrderToThoseNotHidingThem() throws Exception {
        start("join Steve", "join Alex", "Alex /hideannouncements");
        // Alex hides announcements, so only Steve gets each one with its sound, and each 6000 wait
        // brings the next announcement in the list.
        assertEquals(List.of("[to Steve] §9Join our Discord: §f/discord", "[sound to Steve] BLOCK_NOTE_BLOCK_PLING volume 1.0 pitch 0.5"),
            type("wait 6000"));
        assertEquals(List.of("[to Steve] §6Please be kind in chat.", "[to Steve] §7Swearing, shouting and advertising are filtered.",
            "[sound to Steve] BLOCK_NOTE_BLOCK_PLING volume 1.0 pitch 0.5"), type("wait 6000"));
        // A mention of an online player is coloured only in that player's own copy.
        assertEquals(List.of("[to Steve] Hi @Alex", "[to Alex] Hi §e@Alex"), type("/advancedchat announce Hi @Alex"));
        assertEquals(List.of("[to Steve] §9Join our Discord: §f/discord", "[sound to Steve] BLOCK_NOTE_BLOCK_PLING volume 1.0 pitch 0.5"),
            type("/advancedchat announceconfig discord"));
        assertEquals(List.of("[to Alex] §9Join our Discord: §f/discord"), type("op Alex", "Alex /advancedchat preview discord"));
        // The list gains an entry "gone", which this test gives no announcement, and after the
        // reload the rotation still comes round to discord.
        write("announcements.yml", resource("announcements.yml", "  - rules", "  - rules\n  - gone"));
        type("Alex /advancedchat reload", "wait 18000");
        assertEquals(List.of("[to Steve] §9Join our Discord: §f/discord", "[sound to Steve] BLOCK_NOTE_BLOCK_PLING volume 1.0 pitch 0.5"),
            type("wait 6000"));
    }
}
