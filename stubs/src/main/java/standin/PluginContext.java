// Stand-in server: what the loader hands a JavaPlugin while its constructor runs.
package standin;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public record PluginContext(Server server, PluginDescriptionFile description, File dataFolder, File file,
                            ClassLoader classLoader) {
    public static final ThreadLocal<PluginContext> CURRENT = new ThreadLocal<>();

    /** A logger that prints through the running stand-in server as "[Name] message". */
    public static Logger logger(String name) {
        Logger logger = Logger.getLogger("standin." + name);
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                StandInServer server = StandInServer.current();
                String level = record.getLevel().intValue() >= java.util.logging.Level.SEVERE.intValue() ? "ERROR"
                    : record.getLevel().intValue() >= java.util.logging.Level.WARNING.intValue() ? "WARN" : "INFO";
                // The raw message is printed, so a record's parameters are never filled in, as a
                // java.util.logging Formatter would do.
                String text = "[" + level + "] [" + name + "] " + record.getMessage();
                if (server != null) {
                    server.print(text);
                    if (record.getThrown() != null) server.error(record.getThrown());
                } else {
                    System.out.println(text);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
