/*
 * Converts gradient tags (only while RENDER_GRADIENT is set), then '&#rrggbb' hex codes, then
 * single '&' codes into legacy '§' sequences. Each pass reads the output of the one before it.
 */
package net.jalrobex.chat.impl.utils.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns '&' colour codes into the legacy '§' form.
 */
public class Text {

    /**
     * When set, <gradient:#rrggbb:#rrggbb>text</gradient> is rendered here as one hex colour per
     * character; otherwise the tag is left for the MiniMessage parser.
     */
    public static boolean RENDER_GRADIENT = true;

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    private static final Pattern GRADIENT = Pattern.compile("<gradient:#([0-9a-fA-F]{6}):#([0-9a-fA-F]{6})>(.*?)</gradient>");

    /**
     * "&a" gives "§a" and "&#ff0000" gives "§x§f§f§0§0§0§0"; other text is kept.
     */
    public static String renderColorCodes(String message) {
        if (RENDER_GRADIENT) {
            message = renderGradients(message);
        }
        Matcher hex = HEX.matcher(message);
        StringBuilder out = new StringBuilder();
        while (hex.find()) {
            hex.appendReplacement(out, Matcher.quoteReplacement(legacyHex(hex.group(1))));
        }
        hex.appendTail(out);
        // The code letter keeps its case, so "&A" becomes "§A".
        return CODE.matcher(out.toString()).replaceAll("§$1");
    }

    private static String renderGradients(String message) {
        Matcher gradient = GRADIENT.matcher(message);
        StringBuilder out = new StringBuilder();
        while (gradient.find()) {
            int from = Integer.parseInt(gradient.group(1), 16);
            int to = Integer.parseInt(gradient.group(2), 16);
            String text = gradient.group(3);
            StringBuilder rendered = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                // Each character gets an even share of the way from the start colour to the end
                // colour. For "abc" the steps are 0, 0.5 and 1. A single character takes step 0,
                // and so the start colour, which also avoids dividing by zero.
                double step = text.length() > 1 ? (double) i / (text.length() - 1) : 0;
                int rgb = 0;
                // Shifts 16, 8 and 0 pick red, green and blue. From ff0000 to 0000ff at step 0.5,
                // red and blue both round 127.5 up to 128, giving 800080.
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = from >> shift & 0xFF;
                    int b = to >> shift & 0xFF;
                    rgb |= (int) Math.round(a + (b - a) * step) << shift;
                }
                // "%06x" keeps leading zeros, so rgb 255 is written 0000ff.
                rendered.append(legacyHex(String.format("%06x", rgb))).append(text.charAt(i));
            }
            // Quoting keeps a '$' or '\' in the gradient's text literal instead of reading it as a
            // group reference.
            gradient.appendReplacement(out, Matcher.quoteReplacement(rendered.toString()));
        }
        gradient.appendTail(out);
        return out.toString();
    }

    private static String legacyHex(String hex) {
        StringBuilder legacy = new StringBuilder("§x");
        for (char c : hex.toLowerCase().toCharArray()) {
            legacy.append('§').append(c);
        }
        return legacy.toString();
    }
}
