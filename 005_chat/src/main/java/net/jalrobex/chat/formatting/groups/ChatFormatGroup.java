/*
 * Immutable holder for one piece of chat text, the lines shown on hover and a click value, all set
 * once by the constructor and read back through getters.
 */
package net.jalrobex.chat.formatting.groups;

import com.google.common.collect.ImmutableList;

public class ChatFormatGroup {
    private final String text;
    private final ImmutableList<String> hover;
    private final String click;

    public String getText() {
        return this.text;
    }

    public ImmutableList<String> getHover() {
        return this.hover;
    }

    public String getClick() {
        return this.click;
    }

    public ChatFormatGroup(String text, ImmutableList<String> hover, String click) {
        this.text = text;
        this.hover = hover;
        this.click = click;
    }
}
