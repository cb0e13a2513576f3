/*
 * Builds an Adventure component from a message. Legacy hex sequences are rewritten as hex tags and
 * single legacy codes as named tags, and the result is parsed with MiniMessage.
 */
package net.jalrobex.chat.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Reads text that mixes legacy '§' codes and MiniMessage tags: the codes become tags, and unknown
 * tags such as "&lt;reason&gt;" stay as they are written.
 */
public class MiniMessageConverter {

    private static final Pattern HEX = Pattern.compile("§x((?:§[0-9a-fA-F]){6})");
    private static final Pattern CODE = Pattern.compile("§([0-9a-fk-orA-FK-OR])");
    private static final Map<Character, String> TAGS = Map.ofEntries(
            Map.entry('0', "black"), Map.entry('1', "dark_blue"), Map.entry('2', "dark_green"),
            Map.entry('3', "dark_aqua"), Map.entry('4', "dark_red"), Map.entry('5', "dark_purple"),
            Map.entry('6', "gold"), Map.entry('7', "gray"), Map.entry('8', "dark_gray"),
            Map.entry('9', "blue"), Map.entry('a', "green"), Map.entry('b', "aqua"),
            Map.entry('c', "red"), Map.entry('d', "light_purple"), Map.entry('e', "yellow"),
            Map.entry('f', "white"), Map.entry('k', "obfuscated"), Map.entry('l', "bold"),
            Map.entry('m', "strikethrough"), Map.entry('n', "underlined"), Map.entry('o', "italic"),
            Map.entry('r', "reset"));

    public static Component getFromLegacy(String message) {
        Matcher hex = HEX.matcher(message);
        StringBuilder out = new StringBuilder();
        while (hex.find()) {
            // The six digits are taken out of their '§' pairs, e.g. "§x§f§f§0§0§0§0" becomes
            // "<#ff0000>".
            hex.appendReplacement(out, "<#" + hex.group(1).replace("§", "") + ">");
        }
        hex.appendTail(out);
        // This pass runs after the hex pass; otherwise the digits of a hex sequence would be read
        // as separate codes, such as §f for white.
        Matcher code = CODE.matcher(out.toString());
        StringBuilder tagged = new StringBuilder();
        while (code.find()) {
            // The letter is lowercased before the lookup, so "§A" and "§a" both become "<green>".
            // 'x' is outside CODE and never reaches the map.
            code.appendReplacement(tagged, "<" + TAGS.get(Character.toLowerCase(code.group(1).charAt(0))) + ">");
        }
        code.appendTail(tagged);
        // The result is parsed by the default MiniMessage instance.
        return MiniMessage.miniMessage().deserialize(tagged.toString());
    }
}
