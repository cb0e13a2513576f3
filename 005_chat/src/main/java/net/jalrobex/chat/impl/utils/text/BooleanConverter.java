/*
 * Renders a flag as the word "Yes" or "No".
 */
package net.jalrobex.chat.impl.utils.text;

public class BooleanConverter {

    public static String booleanToYesNo(boolean value) {
        return value ? "Yes" : "No";
    }
}
