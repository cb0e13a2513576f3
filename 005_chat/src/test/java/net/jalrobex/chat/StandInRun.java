package net.jalrobex.chat;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Starts the stand-in server with the chat plug-in (after the outside plug-ins named) and types console lines. */
final class StandInRun {
    private StandInRun() {
    }

    static StandInServer start(Path run, String... outside) {
        List<File> plugins = new ArrayList<>();
        for (String name : outside) plugins.add(new File(name));
        plugins.add(new File("target/classes"));
        return StandInServer.start(run.toFile(), plugins.toArray(new File[0]));
    }

    /** What the server printed for the line and what it started, once that settled. */
    static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
