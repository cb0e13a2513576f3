/*
 * Static helpers for player mentions, driven by the "mention" keys in the plugin config, which are
 * read again on every call. Mentions are detected and coloured by plain substring matching of the
 * mention character followed by the player name. Two permissions gate whether a sender may mention
 * and whether a target can be mentioned. The mention sound plays only when both checks pass.
 */
package net.jalrobex.chat.utils;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.PlayASound;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.jetbrains.annotations.NotNull;

public class MentionUtils {

    private MentionUtils() {
    }

    public static boolean isMentioned(@NotNull String player, @NotNull String string) {
        FileConfiguration config = Core.getInstance().getConfig();
        if (!isEnabled())
            return false;
        // Plain containment, not a word match. With char "@" and player "Steve", both "hi @Steve"
        // and "@Steven" count.
        return string.contains(config.getString("mention.char","") + player);
    }

    public static @NotNull String colorMentions(@NotNull String player, @NotNull String string) {
        if (!isEnabled())
            return string;
        FileConfiguration config = Core.getInstance().getConfig();
        String mentionChar = config.getString("mention.char","");
        // "%player_name%" in the replacement is filled with the mentioned name before
        // substitution.
        String mentionFormat = config.getString("mention.replacement").replace("%player_name%", player);

        // Replaces every occurrence in the string, not just the first.
        return string.replace(mentionChar + player, mentionFormat);
    }

    public static boolean isEnabled() {
        // Mentions are on unless the config explicitly sets this to false.
        return Core.getInstance().getConfig().getBoolean("mention.enabled", true);
    }

    public static void playMentionSound(CommandSender player, Player target, String sound) {
        // Requires the sender's use permission and the target's allow permission. The sound name
        // is lowercased, and volume and pitch default to 1.0.
        if (canUseMention(player)) {
            if (!canBeMentioned(target))
                return;
            PlayASound.playSound(
                    Core.getInstance().getConfig().getString("mention.sound.name", "").toLowerCase(),
                    target,
                    (float) Core.getInstance().getConfig().getDouble("mention.sound.volume", 1.0),
                    (float) Core.getInstance().getConfig().getDouble("mention.sound.pitch", 1.0));
        }
    }

    public static boolean canUseMention(Permissible permissible) {
        return permissible.hasPermission("advancedchat.chat.mention.use");
    }

    public static boolean canBeMentioned(Permissible permissible) {
        return permissible.hasPermission("advancedchat.chat.mention.allow");
    }

}
