/*
 * Rewrites ampersand colour codes as section-sign codes in two passes, hex codes first and
 * single-character codes after, for LegacyMessage and the anvil rename module.
 */
package com.github.ellavel.dreamapi.messages.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegacyText {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    /**
     * Turns &amp;#RRGGBB and &amp;c style codes into section-sign codes. Null stays null.
     */
    public static String replaceAllColorCodes(String text) {
        if (text == null)
            return null;
        Matcher hex = HEX.matcher(text);
        StringBuilder out = new StringBuilder();
        while (hex.find()) {
            // Each hex digit gets its own section sign after §x, so &#ff8800 becomes
            // §x§f§f§8§8§0§0.
            StringBuilder code = new StringBuilder("\u00a7x");
            for (char c : hex.group(1).toCharArray())
                code.append('\u00a7').append(c);
            hex.appendReplacement(out, code.toString());
        }
        hex.appendTail(out);
        return CODE.matcher(out).replaceAll("\u00a7$1");
    }
}
