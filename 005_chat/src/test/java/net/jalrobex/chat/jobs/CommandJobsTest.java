package net.jalrobex.chat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandJobsTest extends ChatJobTest {
    @Test
    void customCommandsRunTheirAbilitiesWithArguments() throws Exception {
        write("commands/greet.yml", "baseCommand: /greet\ndescription: Greets players\naliases: [/hi]\n"
            + "command: [{effects: [\"MESSAGE:Usage: /greet to <players>\"]}]\n"
            + "invalidArgs: [{effects: [\"MESSAGE:No greeting %arg-1% (%arg length% arguments)\"]}]\n"
            + "subcommands: {to: [{effects: [\"BROADCAST:%player% greets %arg-2-3%!\"]}]}\n");
        start("join Steve");
        assertEquals(List.of("[to Steve] Usage: /greet to <players>"), type("Steve /greet"));
        // %arg-2-3% takes arguments two and three: for "/hi to Alex Bob" that is "Alex Bob", and
        // BROADCAST sends it to Steve and the console.
        assertEquals(List.of("[to Steve] Steve greets Alex Bob!", "[to CONSOLE] Steve greets Alex Bob!"), type("Steve /hi to Alex Bob"));
        // "wave" is no subcommand, so invalidArgs runs: %arg-1% is "wave" and %arg length% is 2.
        assertEquals(List.of("[to Steve] No greeting wave (2 arguments)"), type("Steve /greet wave x"));
        assertEquals(List.of("[tab Steve] [to]"), type("Steve tab /greet "));
        assertEquals(List.of("[to Steve] §bCommands:", "[to Steve] §7/greet §8-§7 Greets players"),
            type("op Steve", "Steve /advancedchat commands"));
    }

    @Test
    void hiddenCommandsAreLeftOutOfThePlayersList() {
        start("join Steve");
        List<String> sent = type("Steve commands");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("[commands to Steve] [") && sent.get(0).contains(" msg,"));
        assertFalse(sent.get(0).contains("plugins") || sent.get(0).contains(":"));
    }
}
