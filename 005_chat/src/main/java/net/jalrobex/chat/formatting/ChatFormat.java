/*
 * An immutable description of one chat format loaded from a format file. It holds the format's
 * name, priority, a range value, a cross-server flag and four parts (prefix, suffix, name and
 * message), each a ChatFormatGroup of text, hover lines and click action.
 */
package net.jalrobex.chat.formatting;

import net.jalrobex.chat.formatting.groups.ChatFormatGroup;

import org.jetbrains.annotations.NotNull;

public class ChatFormat {

    @NotNull
    private final String formatName;
    /**
     * FormattingHandler picks the highest priority among the formats the sender has permission
     * for, and falls back to the lowest priority when no "default" format exists.
     */
    private final int priority;
    private final double range;
    private final boolean crossServer;

    private final ChatFormatGroup prefixFormat;
    private final ChatFormatGroup suffixFormat;
    private final ChatFormatGroup nameFormat;
    /**
     * Despite its name, this part shapes the chat message itself, where %message% is substituted.
     */
    private final ChatFormatGroup chatFormat;

    @NotNull
    private final String permission;

    public ChatFormat(
                      @NotNull String formatName,
                      int priority,
                      double range,
                      boolean crossServer,
                      ChatFormatGroup prefixFormat,
                      ChatFormatGroup suffixFormat,
                      ChatFormatGroup nameFormat,
                      ChatFormatGroup chatFormat)
    {
        this.formatName = formatName;
        this.priority = priority;
        this.range = range;
        this.crossServer = crossServer;
        this.prefixFormat = prefixFormat;
        this.suffixFormat = suffixFormat;
        this.nameFormat = nameFormat;
        this.chatFormat = chatFormat;
        // The permission node is derived, not configured: a format named "vip" requires
        // "advancedchat.format.vip".
        this.permission = "advancedchat.format." + formatName;
    }

    @NotNull
    public String getFormatName() {
        return this.formatName;
    }

    public int getPriority() {
        return this.priority;
    }

    public double getRange() {
        return this.range;
    }

    public boolean isCrossServer() {
        return this.crossServer;
    }

    public ChatFormatGroup getPrefixFormat() {
        return this.prefixFormat;
    }

    public ChatFormatGroup getSuffixFormat() {
        return this.suffixFormat;
    }

    public ChatFormatGroup getNameFormat() {
        return this.nameFormat;
    }

    public ChatFormatGroup getChatFormat() {
        return this.chatFormat;
    }

    @NotNull
    public String getPermission() {
        return this.permission;
    }
}
