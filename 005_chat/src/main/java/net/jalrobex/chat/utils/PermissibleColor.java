package net.jalrobex.chat.utils;

import java.util.regex.Pattern;

import org.bukkit.permissions.Permissible;

/**
 * What a sender may colour in their own messages: '&amp;' codes and MiniMessage colour and
 * decoration tags need advancedchat.chat.colors, the magic code (&amp;k, &lt;obfuscated&gt;) also
 * advancedchat.chat.magic. Other tags (e.g. the hover of a variable) are kept.
 */
public class PermissibleColor {

    private static final Pattern CODES = Pattern.compile("&(#[0-9a-fA-F]{6}|[0-9a-fk-orA-FK-OR])");
    private static final Pattern TAGS = Pattern.compile("(?i)</?(black|dark_blue|dark_green|dark_aqua|dark_red|dark_purple"
            + "|gold|gr[ae]y|dark_gr[ae]y|blue|green|aqua|red|light_purple|yellow|white|#[0-9a-f]{6}|(c|colou?r):[^>]*"
            + "|(gradient|rainbow|transition)(:[^>]*)?|bold|b|italic|i|em|underlined|u|strikethrough|st|obfuscated|obf|reset)>");
    private static final Pattern MAGIC = Pattern.compile("(?i)&k|</?(obfuscated|obf)>");

    public static String getColoredIfPerm(Permissible sender, String message) {
        if (!canUseColors(sender)) {
            return TAGS.matcher(CODES.matcher(message).replaceAll("")).replaceAll("");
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
