/*
 * Holds formats by name in an immutable map that each addFormat replaces with a copy plus the new
 * entry, so a map obtained earlier never changes.
 */
package net.jalrobex.chat.formatting;

import com.google.common.collect.ImmutableMap;

import net.jalrobex.chat.Core;

public class FormatStorage {
    private ImmutableMap<String, ChatFormat> formats = ImmutableMap.<String, ChatFormat>builder().build();

    public void addFormat(String name, ChatFormat format) {
        // Guava's builder throws on a duplicate key, so adding the same name twice fails.
        this.formats = ImmutableMap.<String, ChatFormat>builder()
                .putAll(formats)
                .put(name, format)
                .build();

        Core.getInstance().getLogger().info("Registered " + name + " chat format");
    }

    public ChatFormat getFormat(String name) {
        return formats.get(name);
    }

    public ImmutableMap<String, ChatFormat> getFormats() {
        return formats;
    }
}
