/*
 * Turns a positive int into a Roman numeral by greedy subtraction over two parallel tables.
 */
package net.jalrobex.chat.impl.utils;

public class DecimalToRoman {
    /**
     * Parallel to NUMERALS and kept in descending order with the subtractive pairs included, so
     * the greedy loop turns 1994 into M, CM, XC, IV, which gives MCMXCIV.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Numbers below 1 have no numeral and are returned as digits.
     */
    public static String parseInteger(int number) {
        if (number < 1) {
            return String.valueOf(number);
        }
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            while (number >= VALUES[i]) {
                roman.append(NUMERALS[i]);
                number -= VALUES[i];
            }
        }
        return roman.toString();
    }
}
