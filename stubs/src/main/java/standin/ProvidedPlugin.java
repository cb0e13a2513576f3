// Stand-in server: an outside plug-in that the stand-in itself provides (its API lives in stubs/).
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ProvidedPlugin extends JavaPlugin {
    /** Creates the named plug-in, enabled, as if a jar of that name had been loaded. */
    static ProvidedPlugin provide(StandInServer server, String name) {
        try {
            PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(
                ("name: " + name + "\nmain: " + ProvidedPlugin.class.getName() + "\nversion: stand-in\n")
                    .getBytes(StandardCharsets.UTF_8)));
            PluginContext.CURRENT.set(new PluginContext(server, description,
                new File(server.getPluginsFolder(), name), null, ProvidedPlugin.class.getClassLoader()));
            ProvidedPlugin plugin = new ProvidedPlugin();
            plugin.setEnabled(true);
            server.getPluginManager().addProvided(plugin);
            return plugin;
        } catch (InvalidDescriptionException e) {
            throw new IllegalStateException(e);
        } finally {
            PluginContext.CURRENT.remove();
        }
    }
}
