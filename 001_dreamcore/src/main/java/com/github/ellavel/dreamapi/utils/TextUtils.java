/*
 * Turns an enum-style constant name into readable words.
 */
package com.github.ellavel.dreamapi.utils;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {

    /**
     * DIAMOND_SWORD with " " and capitalize becomes "Diamond Sword".
     */
    public static String formatEnumName(String name, String separator, boolean capitalize) {
        List<String> words = new ArrayList<>();
        // Empty pieces from doubled, leading or trailing underscores are dropped, so __a__b with "
        // " and capitalize gives "A B" with no extra separators.
        for (String word : name.toLowerCase().split("_"))
            if (!word.isEmpty())
                words.add(capitalize ? Character.toUpperCase(word.charAt(0)) + word.substring(1) : word);
        return String.join(separator, words);
    }
}
