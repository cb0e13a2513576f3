/*
 * Static helpers for the plug-in. Only log and saveResource depend on shared state, the instance
 * stored by setInstance, so that call has to come before them. saveResource also needs that
 * instance to be an AdvancedPlugin. The other helpers work from their arguments alone, covering
 * player lookup, text shaping and similarity, reading a URL body and reflective loading of config
 * objects.
 */
package net.jalrobex.chat.impl.utils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;

import net.jalrobex.chat.impl.utils.annotations.ConfigKey;
import net.jalrobex.chat.impl.utils.plugin.AdvancedPlugin;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Static helpers shared by the plug-in's handlers.
 */
public class ASManager {

    private static JavaPlugin instance;

    /**
     * Gates log(String).
     */
    public static boolean debug = false;

    public static void setInstance(JavaPlugin plugin) {
        instance = plugin;
    }

    public static JavaPlugin getInstance() {
        return instance;
    }

    public static void log(String message) {
        if (debug) {
            // Reads instance, so logging with debug on before setInstance throws a
            // NullPointerException.
            instance.getLogger().info(message);
        }
    }

    /**
     * Copies a file of the jar to the same path in the data folder unless that file exists.
     */
    public static void saveResource(String path) {
        ((AdvancedPlugin) instance).saveResource(path);
    }

    public static FileConfiguration loadConfig(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }

    public static Player getPlayerInsensitive(String name) {
        // Returns the first online player whose name matches ignoring case, or null when none
        // does.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public static <E> List<E> reverse(Collection<E> collection) {
        // Works on a copy, so the given collection keeps its order.
        List<E> list = new ArrayList<>(collection);
        Collections.reverse(list);
        return list;
    }

    /**
     * "diamond_sword" gives "Diamond Sword".
     */
    public static String capitalize(String key) {
        // Empty words from doubled or edge underscores are dropped, so "__iron__ore" gives "Iron
        // Ore".
        return Arrays.stream(key.toLowerCase(Locale.ROOT).split("_"))
                .filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * How alike two texts are, from 0 (nothing in common) to 100 (equal), by edit distance.
     */
    public static int similarityPercentage(String a, String b) {
        int longest = Math.max(a.length(), b.length());
        // Two empty texts count as equal; an empty text against "abc" gives distance 3 and so 0.
        if (longest == 0) {
            return 100;
        }
        // Two rows of the edit-distance table suffice: previous holds the row for the first i-1
        // characters of a, and current is the row being built.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        // Row zero: turning an empty prefix of a into the first j characters of b takes j
        // insertions.
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // Cheapest of an insertion, a deletion, or a substitution that is free when the
                // characters match.
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // Swapping reuses both arrays; after the last swap the finished row sits in previous.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // The distance becomes a share of the longer length: "kitten" and "sitting" have distance
        // 3 and longest 7, giving round(400 / 7) = 57.
        return (int) Math.round((longest - previous[b.length()]) * 100.0 / longest);
    }

    /**
     * Body of an HTTP GET (or of another URL, e.g. file:), read as UTF-8. Blocks, so callers run it
     * off the main thread.
     */
    public static String fetchJsonFromUrl(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        // Connecting may take five seconds and each read may wait ten before a timeout exception
        // is thrown.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Accept", "application/json");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // Only HTTP connections have disconnect, and it runs even when reading fails.
            if (connection instanceof HttpURLConnection http) http.disconnect();
        }
    }

    /**
     * One object of the class per child key of the path, in config order. Each @ConfigKey field
     * takes the value under that child (string lists for List fields); @ConfigKey("") takes the
     * child's key; a missing value leaves the field as constructed.
     */
    public static <T> ImmutableMap<String, T> configObjecstToImmutableMap(Class<T> type, ConfigurationSection config, String path) {
        ImmutableMap.Builder<String, T> map = ImmutableMap.builder();
        ConfigurationSection section = config.getConfigurationSection(path);
        // A missing path gives an empty map rather than null.
        if (section == null) {
            return map.build();
        }
        for (String id : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(id);
            // Children that are plain values rather than sections are skipped.
            if (entry == null) {
                continue;
            }
            try {
                // Needs a no-argument constructor; without one the reflective exception is wrapped
                // below.
                T object = type.getDeclaredConstructor().newInstance();
                // Only fields declared on the class itself are filled, not inherited ones.
                for (Field field : type.getDeclaredFields()) {
                    ConfigKey configKey = field.getAnnotation(ConfigKey.class);
                    if (configKey == null) {
                        continue;
                    }
                    String key = configKey.value();
                    Object value;
                    if (key.isEmpty()) {
                        value = id;
                    } else if (entry.get(key) == null) {
                        continue;
                    } else if (List.class.isAssignableFrom(field.getType())) {
                        // List fields always receive a list of strings, whatever element type the
                        // field declares.
                        value = entry.getStringList(key);
                    } else if (field.getType() == String.class) {
                        value = entry.getString(key);
                    } else {
                        // Other fields receive the raw config object; if its type does not fit the
                        // field, field.set throws IllegalArgumentException, which is not wrapped.
                        value = entry.get(key);
                    }
                    // Lets private fields be written.
                    field.setAccessible(true);
                    field.set(object, value);
                }
                map.put(id, object);
            } catch (ReflectiveOperationException e) {
                // A reflective failure on one entry aborts the whole load, not only that entry.
                throw new IllegalStateException("Cannot fill " + type.getSimpleName() + " from " + path + "." + id, e);
            }
        }
        return map.build();
    }
}
