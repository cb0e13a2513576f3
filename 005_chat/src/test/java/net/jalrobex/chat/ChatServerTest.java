package net.jalrobex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** A stand-in server with the chat plug-in: Steve and Bob are plain players, Alex is op. */
abstract class ChatServerTest {
    static final String P = "§8[§bChat§8]§r ";
    @TempDir
    Path run;
    StandInServer server;

    @BeforeEach
    void start() {
        server = StandInServer.start(run.toFile(), new File("target/classes"));
        List.of("join Steve", "join Alex", "join Bob", "op Alex").forEach(server::console);
    }

    @AfterEach
    void stop() {
        server.stop();
        assertEquals(List.of(), server.errors());
    }

    /** The player's chat format for "hi", as the loaded plug-in builds it. */
    String formatFor(String player) throws ReflectiveOperationException {
        Object handler = StandInRun.call(null, StandInRun.pluginClass(server, "Core"), "getFormattingHandler");
        return (String) StandInRun.call(handler, handler.getClass(), "getFormatFor", server.getPlayerExact(player), null, "hi");
    }

    /** What was printed after the line, plug-in messages to the proxy and chat bubbles left out. */
    List<String> type(String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        List<String> out = server.output();
        return out.subList(before + 1, out.size()).stream()
                .filter(l -> !l.startsWith("[plugin message") && !l.startsWith("[spawn text_display")).toList();
    }
}
