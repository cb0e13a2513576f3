// Stand-in for the outside plug-in's API (PlaceholderAPI): a set of placeholders %<identifier>_<params>%.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %<identifier>_<params>% for the player, or null when this expansion has none. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Registers with the loaded PlaceholderAPI; false when it is not loaded or the identifier is taken. */
    public boolean register() {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.getInstance();
        return plugin != null && plugin.getExpansions().putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }
}
