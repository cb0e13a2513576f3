// Stand-in for the host's API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded = new Yaml().load(stream);
        if (!(loaded instanceof Map)) throw new InvalidDescriptionException("plugin.yml is not a map");
        this.map = (Map<String, Object>) loaded;
        // Only name and main are required here; Bukkit also requires version and checks the name's
        // characters.
        if (getName() == null || getMain() == null) throw new InvalidDescriptionException("name or main is not defined");
    }

    public String getName() {
        // Returns the raw value, while Bukkit turns spaces in the name into underscores.
        return map.get("name") == null ? null : String.valueOf(map.get("name"));
    }

    public String getMain() {
        return map.get("main") == null ? null : String.valueOf(map.get("main"));
    }

    public String getVersion() {
        return String.valueOf(map.getOrDefault("version", ""));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public String getDescription() {
        return (String) map.get("description");
    }

    public List<String> getAuthors() {
        // Reads only the authors key, while Bukkit also takes a single author key.
        return list("authors");
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        if (!(commands instanceof Map)) return Collections.emptyMap();
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        ((Map<String, Object>) commands).forEach((name, value) ->
            result.put(name, value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>()));
        return result;
    }

    /** The declared permissions with their default (true, false, op, not op). */
    @SuppressWarnings("unchecked")
    public Map<String, String> getPermissionDefaults() {
        Object permissions = map.get("permissions");
        Map<String, String> result = new LinkedHashMap<>();
        if (permissions instanceof Map) {
            ((Map<String, Object>) permissions).forEach((name, value) -> result.put(name,
                value instanceof Map && ((Map<String, Object>) value).get("default") != null
                    ? String.valueOf(((Map<String, Object>) value).get("default")) : "op"));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private List<String> list(String key) {
        Object value = map.get(key);
        if (value instanceof List) return new ArrayList<>((List<String>) value);
        return value == null ? new ArrayList<>() : new ArrayList<>(List.of(String.valueOf(value)));
    }
}
