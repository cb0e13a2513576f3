package net.jalrobex.chat.impl.utils.locale;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Messages of one locale, read from <data folder>/<folder>/<locale>.yml. Every text has its
 * %prefix% replaced by the value of the prefix key.
 */
public class LocaleHandler {

    private static final String DEFAULT_LOCALE = "en";

    private final JavaPlugin plugin;
    private final Map<String, LocaleFile> files = new HashMap<>();
    private String folder = "lang";
    private String locale = DEFAULT_LOCALE;
    private String prefix = "";

    public LocaleHandler(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads every locale file of the folder, first copying the jar's default locale when the
     * folder lacks it.
     */
    public void readLocaleFiles(JavaPlugin plugin, String folder) {
        this.folder = folder;
        File directory = new File(plugin.getDataFolder(), folder);
        String defaultPath = folder + "/" + DEFAULT_LOCALE + ".yml";
        if (!new File(plugin.getDataFolder(), defaultPath).exists()) {
            plugin.saveResource(defaultPath, false);
        }
        files.clear();
        File[] localeFiles = directory.listFiles((dir, name) -> name.endsWith(".yml"));
        if (localeFiles == null) {
            return;
        }
        for (File file : localeFiles) {
            files.put(file.getName().replace(".yml", ""), new LocaleFile(file));
        }
    }

    /**
     * An unknown or missing locale falls back to the default one.
     */
    public void setLocale(String locale) {
        if (locale == null || !files.containsKey(locale)) {
            plugin.getLogger().warning("Locale " + locale + " not found, using " + DEFAULT_LOCALE);
            locale = DEFAULT_LOCALE;
        }
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setPrefix(String key) {
        this.prefix = config().getString(key, "");
    }

    /**
     * Never null: a missing key gives the key itself.
     */
    public String getString(String key) {
        return getString(key, key);
    }

    public String getString(String key, String def) {
        return config().getString(key, def).replace("%prefix%", prefix);
    }

    /**
     * A new list each call (empty for a missing key), so callers may change it.
     */
    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        for (String line : config().getStringList(key)) {
            list.add(line.replace("%prefix%", prefix));
        }
        return list;
    }

    /**
     * The current locale's file; an absent file reads as empty.
     */
    public LocaleFile getFile() {
        LocaleFile file = files.get(locale);
        if (file == null) {
            file = new LocaleFile(new File(plugin.getDataFolder(), folder + "/" + locale + ".yml"));
            files.put(locale, file);
        }
        return file;
    }

    private FileConfiguration config() {
        return getFile().config;
    }

    /**
     * One locale file, read again by reloadLocaleConfig.
     */
    public static class LocaleFile {
        private final File file;
        private FileConfiguration config;

        LocaleFile(File file) {
            this.file = file;
            reloadLocaleConfig();
        }

        public void reloadLocaleConfig() {
            config = YamlConfiguration.loadConfiguration(file);
        }
    }
}
