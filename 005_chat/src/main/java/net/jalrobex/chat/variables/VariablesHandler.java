/*
 * Keeps the registry of custom variables by name and the Nashorn script engine they all share. On
 * construction, default variable files are copied into the plugin's variables folder if that
 * folder does not exist yet, and then one CustomVariable is built per file in it. reload clears
 * the registry and repeats this. parseChatMessage passes a message through each registered
 * variable whose token it contains.
 */
package net.jalrobex.chat.variables;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;

import net.jalrobex.chat.impl.utils.ASManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class VariablesHandler {

    private final HashMap<String, CustomVariable> variableMap = new HashMap<>();

    private final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();


    /**
     * If no engine was created, loading is skipped, so the registry stays empty and
     * parseChatMessage returns messages unchanged.
     */
    public VariablesHandler(JavaPlugin plugin) {
        if (this.engine == null) {
            ASManager.getInstance().getLogger().severe("Failed to load Nashorn engine, please update your server Java version. Custom variables will not work.");
            return;
        }
        load();
    }

    private void load() {
        loadDefaultFiles();
        loadFiles();
    }

    public void reload() {
        variableMap.clear();
        load();
    }

    public void register(JavaPlugin plugin, CustomVariable variable) {
        if (!plugin.equals(ASManager.getInstance())) {
            ASManager.getInstance().getLogger().info(plugin.getName() + " register a new variable: " + variable.getVariable());
        }
        // Keys are variable names, so registering the same name again replaces the earlier
        // variable.
        this.variableMap.put(variable.getVariable(), variable);
    }

    public String parseChatMessage(String message, Player player, Event event) {
        // The HashMap's order is undefined, and each replacement feeds into the next, so text
        // inserted by one variable is also searched for later variables' tokens.
        for (Map.Entry<String, CustomVariable> entry : variableMap.entrySet()) {
            if (!message.contains(entry.getValue().getVariableFormatted())) continue;
            message = entry.getValue().parseChatMessage(message, player, event);
        }
        return message;
    }

    private void loadDefaultFiles() {
        // Defaults are written only when the folder is missing, so a reload never restores deleted
        // files; when they are written, they overwrite files of the same name.
        if (new File(ASManager.getInstance().getDataFolder(), "variables").exists()) return;

        ASManager.getInstance().saveResource("variables/item.yml", true);
        ASManager.getInstance().saveResource("variables/pos.yml", true);
        ASManager.getInstance().saveResource("variables/exp.yml", true);
        ASManager.getInstance().saveResource("variables/level.yml", true);
        ASManager.getInstance().saveResource("variables/money.yml", true);
        ASManager.getInstance().saveResource("variables/ping.yml", true);
    }

    private void loadFiles() {
        // Subdirectories are ignored, and listFiles returns null when the folder cannot be listed.
        File[] files = new File(ASManager.getInstance().getDataFolder(), "variables").listFiles(File::isFile);
        if (files == null) return;
        for (File file : files) {
            FileConfiguration config = ASManager.loadConfig(file);
            register(ASManager.getInstance(), new CustomVariable(config, this));
        }
    }

    public HashMap<String, CustomVariable> getVariableMap() {
        return variableMap;
    }

    public ScriptEngine getEngine() {
        return engine;
    }
}
