// Stand-in server: the console start. Loads the plug-in jars given, then reads lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    private static final String EOF = "\u0000eof";

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = StandInServer.create(new File(System.getProperty("standin.run", "run")), System.out);
        List<File> files = new ArrayList<>();
        for (String arg : args) files.add(new File(arg));
        if (System.getProperty("standin.heads") != null) server.print("Head image service at " + server.headService());
        server.loadPlugins(files);
        server.print("Done. Lines: /cmd | <player> /cmd | <player> <chat> | [<player>] tab /cmd | join|quit|op|deop <player>"
            + " | perm <player> <node> | ping | wait <ticks> | stop");
        server.print("AI moderation service (ai.yml webApi): " + server.moderationAddress());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException ignored) {
                // end of input
            }
            lines.add(EOF);
        }, "console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            String line;
            while ((line = lines.poll()) != null) {
                if (line.equals(EOF) || line.trim().equals("stop")) {
                    // What the last lines started may still be running: let it finish before stopping.
                    for (int i = 0; i < 20; i++) {
                        server.getScheduler().awaitAsync();
                        server.tick();
                    }
                    server.stop();
                    System.exit(0);
                }
                if (line.trim().startsWith("wait ")) {
                    waitTicks(server, Integer.parseInt(line.trim().substring(5).trim()));
                    continue;
                }
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    server.error(e);
                }
            }
            server.tick();
            TimeUnit.NANOSECONDS.sleep(Math.max(0, 50_000_000L - (System.nanoTime() - start)));
        }
    }

    private static void waitTicks(StandInServer server, int ticks) throws InterruptedException {
        server.print("> wait " + ticks);
        for (int i = 0; i < ticks; i++) {
            server.tick();
            Thread.sleep(50);
        }
    }
}
