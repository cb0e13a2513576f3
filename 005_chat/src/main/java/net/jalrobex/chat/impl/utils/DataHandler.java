package net.jalrobex.chat.impl.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file of the data folder. A name such as "rules/caps" is the file rules/caps.yml,
 * copied from the jar when absent.
 */
public class DataHandler {

    private final JavaPlugin plugin;
    private final String fileName;
    private final File file;
    private FileConfiguration config;
    private final Collection<Integer> activeTasks = new ArrayList<>();

    public DataHandler(String name, JavaPlugin plugin) {
        this.plugin = plugin;
        this.fileName = name;
        this.file = new File(plugin.getDataFolder(), name + ".yml");
        if (!file.exists()) {
            try {
                plugin.saveResource(name + ".yml", false);
            } catch (IllegalArgumentException noDefault) {
                // the jar has no default of this file: it starts empty
            }
        }
        reloadConfig();
    }

    public DataHandler(File file, JavaPlugin plugin) {
        this.plugin = plugin;
        this.fileName = file.getName().replaceFirst("\\.yml$", "");
        this.file = file;
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void reload() {
        reloadConfig();
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }

    public boolean isEnabled() {
        return config.getBoolean("enabled");
    }

    public String getFileName() {
        return fileName;
    }

    public String getString(String path) {
        return config.getString(path);
    }

    /**
     * A new list each call, so callers may change it.
     */
    public List<String> getStringList(String path) {
        return new ArrayList<>(config.getStringList(path));
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public boolean getBoolean(String path, boolean def) {
        return config.getBoolean(path, def);
    }

    public int getInt(String path) {
        return config.getInt(path);
    }

    public boolean isPath(String path) {
        return config.contains(path);
    }

    /**
     * Direct children of the path ("" for the file's top level), empty when it is no section.
     */
    public Set<String> getKeys(String path) {
        ConfigurationSection section = path.isEmpty() ? config : config.getConfigurationSection(path);
        return section == null ? new LinkedHashSet<>() : section.getKeys(false);
    }

    public void addTask(int taskId) {
        activeTasks.add(taskId);
    }

    public Collection<Integer> getActiveTasks() {
        return activeTasks;
    }
}
