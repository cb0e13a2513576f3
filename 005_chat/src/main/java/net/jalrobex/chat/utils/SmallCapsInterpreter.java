/*
 * Replaces each span opened by "<smallcaps>" and closed by "</smallcaps>" or by the end of the
 * message with its small-capital form, dropping both marks.
 */
package net.jalrobex.chat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the letters between &lt;smallcaps&gt; and &lt;/smallcaps&gt; (or the end) as small
 * capitals; tags inside are kept.
 */
public class SmallCapsInterpreter {

    private static final Pattern SPAN = Pattern.compile("<smallcaps>(.*?)(</smallcaps>|$)", Pattern.DOTALL);
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀꜱᴛᴜᴠᴡxʏᴢ";

    public static String preProcessMessage(String message) {
        // A message with no opening mark is returned as it is, without running the pattern.
        if (!message.contains("<smallcaps>")) return message;
        Matcher matcher = SPAN.matcher(message);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(toSmallCaps(matcher.group(1))));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String toSmallCaps(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean inTag = false;
        for (char c : text.toCharArray()) {
            // Characters from a '<' through the next '>' are copied as written, so "<smallcaps>Hi
            // <red>you" gives "ʜɪ <red>ʏᴏᴜ". Uppercase letters are lowered before the lookup,
            // other characters are kept, and a '<' with no later '>' leaves the rest of the span
            // unchanged.
            if (c == '<') inTag = true;
            int letter = LETTERS.indexOf(Character.toLowerCase(c));
            out.append(inTag || letter < 0 ? c : SMALL_CAPS.charAt(letter));
            if (c == '>') inTag = false;
        }
        return out.toString();
    }
}
