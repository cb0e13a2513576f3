package com.github.ellavel.dreamapi.configuration;

import com.github.ellavel.dreamapi.messages.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One settings file in the plugin's data folder, at configPath/name.yml. Its default is shipped in
 * the jar as modules/&lt;class name&gt;.yml and copied out when the file is missing. The file is
 * loaded, the {@link ConfigValue} fields filled and {@link #onReload()} called already in the
 * constructor, and again on every {@link #load()}.
 */
public abstract class Config {

    protected final JavaPlugin plugin;
    private final File file;
    private YamlConfiguration config;

    public Config(JavaPlugin plugin, String configPath, String name) {
        this.plugin = plugin;
        this.file = new File(new File(plugin.getDataFolder(), configPath), name + ".yml");
        load();
    }

    public void load() {
        if (!file.exists())
            try (InputStream in = getClass().getResourceAsStream("/modules/" + getClass().getSimpleName() + ".yml")) {
                file.getParentFile().mkdirs();
                if (in != null)
                    Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        config = YamlConfiguration.loadConfiguration(file);

        for (Class<?> c = getClass(); c != Config.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields()) {
                ConfigValue value = field.getAnnotation(ConfigValue.class);
                if (value == null)
                    continue;
                field.setAccessible(true);
                try {
                    if (field.getType() == Message.class) {
                        String text = config.getString(value.value());
                        field.set(this, text == null ? null : Message.fromText(text));
                    } else if (field.getType() == boolean.class)
                        field.setBoolean(this, config.getBoolean(value.value()));
                    else if (field.getType() == long.class)
                        field.setLong(this, config.getLong(value.value()));
                    else
                        field.set(this, config.get(value.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        onReload();
    }

    public void onReload() {
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public String getString(String path) {
        return config.getString(path);
    }

    public List<String> getStringList(String path) {
        return config.getStringList(path);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return config.getConfigurationSection(path);
    }
}
