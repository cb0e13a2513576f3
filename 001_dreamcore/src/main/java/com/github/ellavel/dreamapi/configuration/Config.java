package com.github.ellavel.dreamapi.configuration;

import com.github.ellavel.dreamapi.messages.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The settings of one module: the section called name in the file configPath of the plugin's data
 * folder. A missing section is filled from the jar's modules/&lt;class name&gt;.yml and saved. The
 * section is read, the {@link ConfigValue} fields filled and {@link #onReload()} called already in
 * the constructor, and again on every {@link #load()}.
 */
public abstract class Config {

    protected final JavaPlugin plugin;
    private final File file;
    private final String name;
    private ConfigurationSection config;

    public Config(JavaPlugin plugin, String configPath, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), configPath);
        this.name = name;
        load();
    }

    public void load() {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        if (!yaml.isConfigurationSection(name))
            saveDefaults(yaml);
        config = yaml.getConfigurationSection(name);
        if (config == null)
            config = yaml.createSection(name);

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
                    else
                        field.setLong(this, config.getLong(value.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        onReload();
    }

    // The defaults ship under the class name, as the module names are not written out in the jar.
    private void saveDefaults(YamlConfiguration yaml) {
        try (InputStream in = getClass().getResourceAsStream("/modules/" + getClass().getSimpleName() + ".yml")) {
            if (in == null)
                return;
            for (Map.Entry<String, Object> entry : YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)).getValues(true).entrySet())
                if (!(entry.getValue() instanceof ConfigurationSection))
                    yaml.set(name + "." + entry.getKey(), entry.getValue());
            yaml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
