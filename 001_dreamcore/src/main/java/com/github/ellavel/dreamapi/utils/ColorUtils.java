/*
 * Skips the first character and parses the rest as a base-16 RGB value.
 */
package com.github.ellavel.dreamapi.utils;

import org.bukkit.Color;

public class ColorUtils {

    /**
     * Reads "#RRGGBB".
     */
    public static Color colorFromHex(String hex) {
        return Color.fromRGB(Integer.parseInt(hex.substring(1), 16));
    }
}
