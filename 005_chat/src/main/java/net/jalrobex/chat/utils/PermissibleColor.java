package net.jalrobex.chat.utils;

import java.util.regex.Pattern;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.permissions.Permissible;

/**
 * What a sender may colour in their own messages: '&amp;' codes and MiniMessage tags need
 * advancedchat.chat.colors, the magic code (&amp;k, &lt;obfuscated&gt;) also advancedchat.chat.magic.
 */
public class PermissibleColor {

    private static final Pattern CODES = Pattern.compile("&(#[0-9a-fA-F]{6}|[0-9a-fk-orA-FK-OR])");
    private static final Pattern MAGIC = Pattern.compile("&[kK]|</?(obfuscated|obf)>");

    public static String getColoredIfPerm(Permissible sender, String message) {
        if (!canUseColors(sender)) {
            return MiniMessage.miniMessage().escapeTags(CODES.matcher(message).replaceAll(""));
        }
        return canUseMagic(sender) ? message : MAGIC.matcher(message).replaceAll("");
    }

    public static boolean canUseColors(Permissible permissible) {
        return permissible.hasPermission("advancedchat.chat.colors");
    }

    public static boolean canUseMagic(Permissible permissible) {
        return permissible.hasPermission("advancedchat.chat.magic");
    }
}
