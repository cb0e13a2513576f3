// Stand-in for the host's API: a configuration section kept in memory, with defaults behind it.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemoryConfiguration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    protected MemorySection() {
        this.root = (MemoryConfiguration) this;
        this.parent = null;
        this.path = "";
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        this.path = path;
        this.root = ((MemorySection) parent).root;
        this.fullPath = parent.getCurrentPath().isEmpty() ? path : parent.getCurrentPath() + "." + path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        ConfigurationSection defaults = getDefaultSection();
        if (defaults != null && root.options().copyDefaults()) keys.addAll(defaults.getKeys(deep));
        collect(keys, this, deep);
        return keys;
    }

    private static void collect(Set<String> keys, MemorySection section, boolean deep) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection) {
                Set<String> sub = new LinkedHashSet<>();
                collect(sub, (MemorySection) entry.getValue(), true);
                for (String key : sub) keys.add(entry.getKey() + "." + key);
            }
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : getKeys(deep)) values.put(key, get(key));
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // The host counts a default as set when copyDefaults is on; here only a value of this
        // configuration counts, whatever the option.
        return get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    private ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        if (fullPath.isEmpty()) return defaults;
        return defaults.isConfigurationSection(fullPath) ? defaults.getConfigurationSection(fullPath) : null;
    }

    private Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        return defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value == null ? def : value;
        }
        Object child = map.get(path.substring(0, dot));
        if (!(child instanceof MemorySection)) return def;
        return ((MemorySection) child).get(path.substring(dot + 1), def);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = createSection(key);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
            return;
        }
        if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            MemorySection section = (MemorySection) createSection(path);
            ((Map<Object, Object>) value).forEach((k, v) -> section.set(String.valueOf(k), v));
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) child = createSection(key);
            return ((MemorySection) child).createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null && !(value instanceof ConfigurationSection) ? value.toString() : def;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        if (value instanceof Number) return ((Number) value).intValue();
        // The host returns def for any value that is not a number; here a string such as "42" is
        // parsed to 42, and only an unparsable one gives def.
        try {
            return value instanceof String ? Integer.parseInt((String) value) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean && (Boolean) def);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    @Override
    public double getDouble(String path) {
        Object def = getDefault(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public long getLong(String path) {
        Object def = getDefault(path);
        return getLong(path, def instanceof Number ? ((Number) def).longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list == null) return result;
        for (Object object : list) {
            if (object instanceof String || object instanceof Number || object instanceof Boolean
                || object instanceof Character) {
                result.add(String.valueOf(object));
            }
        }
        return result;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        // Unlike the host, a fractional number such as 2.5 is skipped rather than cut to 2, and a
        // character is skipped rather than taken as its code.
        for (String value : getStringList(path)) {
            try {
                result.add(Integer.parseInt(value));
            } catch (NumberFormatException ignored) {
                // not a whole number: skipped, as on the host
            }
        }
        return result;
    }

    /** Maps of the list; sections read from a file are given back as maps. */
    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return result;
        for (Object object : list) {
            if (object instanceof MemorySection) result.add(((MemorySection) object).toMap());
            else if (object instanceof Map) result.add((Map<?, ?>) object);
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value instanceof ConfigurationSection) return (ConfigurationSection) value;
        // The host returns null when the path holds a value that is not a section; here, if the
        // default there is a section, that value is replaced by a new empty section.
        Object def = getDefault(path);
        return def instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    /** The section's values as plain nested maps, as they are written to a file. */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((k, v) -> result.put(k, v instanceof MemorySection ? ((MemorySection) v).toMap() : v));
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + fullPath + "']";
    }
}
