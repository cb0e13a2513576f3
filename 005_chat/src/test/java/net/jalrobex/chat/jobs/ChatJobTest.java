package net.jalrobex.chat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** A stand-in server whose run folder a test may fill before the plug-in starts. */
abstract class ChatJobTest {
    /** How a plain player's chat line is shown. */
    static final String MEMBER = "§7[Member]§r §fSteve§8:§r §f";
    @TempDir
    Path run;
    StandInServer server;

    @BeforeEach
    void create() {
        server = StandInServer.create(run.toFile(), System.out);
    }

    @AfterEach
    void stop() {
        server.stop();
        assertEquals(List.of(), server.errors());
    }

    /** Writes a file of the plug-in's data folder. */
    void write(String name, String text) throws IOException {
        Path file = run.resolve("plugins/AdvancedChat/" + name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** The plug-in's own default file, each pair of texts replaced. */
    static String resource(String name, String... replace) throws IOException {
        String text = Files.readString(Path.of("target/classes", name));
        for (int i = 0; i < replace.length; i += 2) text = text.replace(replace[i], replace[i + 1]);
        return text;
    }

    /** Starts the plug-in, then types the lines. */
    void start(String... lines) {
        server.loadPlugins(List.of(new File("target/classes")));
        server.settle();
        type(lines);
    }

    /** What the lines printed, the typed lines left out. */
    List<String> type(String... lines) {
        int before = server.output().size();
        for (String line : lines) {
            server.console(line);
            server.settle();
        }
        List<String> out = new ArrayList<>(server.output().subList(before, server.output().size()));
        out.removeIf(line -> line.startsWith("> ") || line.startsWith("[plugin message"));
        return out;
    }
}
