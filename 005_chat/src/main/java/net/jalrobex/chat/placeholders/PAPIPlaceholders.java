/*
 * Registers a PlaceholderAPI expansion under the identifier "advancedchat" that answers only for
 * online players. It rebuilds the full placeholder token and resolves it through the plugin's own
 * parser, bypassing PlaceholderAPI's.
 */
package net.jalrobex.chat.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.chat.utils.TextNew;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PAPIPlaceholders extends PlaceholderExpansion {
    @NotNull
    public String getIdentifier() {
        return "advancedchat";
    }

    @NotNull
    public String getAuthor() {
        return "JalroBex";
    }

    @NotNull
    public String getVersion() {
        return "1.0.0";
    }

    @Nullable
    public String onRequest(@Nullable OfflinePlayer player, @NotNull String params) {
        // A null result tells PlaceholderAPI the placeholder was not handled, so offline players
        // keep the raw token.
        if (player == null || !player.isOnline()) {
            return null;
        }

        // Handle only internal placeholders

        Player onlinePlayer = player.getPlayer();
        assert onlinePlayer != null;
        // e.g. params "x" becomes "%advancedchat_x%" before the internal parser sees it.
        return TextNew.parsePlaceholdersWithoutPAPI(onlinePlayer, "%" + getIdentifier() + "_" + params + "%");
    }
}
