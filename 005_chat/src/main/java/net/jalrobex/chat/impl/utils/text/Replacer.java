/*
 * Keeps placeholder values in insertion order and substitutes them in that order. Setting a key
 * again overwrites its value but keeps its first position.
 */
package net.jalrobex.chat.impl.utils.text;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Placeholder values by key; a key "name" replaces "%name%".
 */
public class Replacer {
    private final Map<String, String> values = new LinkedHashMap<>();

    public Replacer set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String applyTo(String message) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each entry runs over the whole result so far. With a set to "%b%" and then b set to
            // "x", "%a%" ends as "x". A null value is written as "null".
            message = message.replace("%" + entry.getKey() + "%", String.valueOf(entry.getValue()));
        }
        return message;
    }
}
