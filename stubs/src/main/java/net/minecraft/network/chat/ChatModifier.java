// Stand-in for the host's API (NMS, Spigot names): a chat component's style (held as an adventure style).
package net.minecraft.network.chat;

import net.kyori.adventure.text.format.Style;

public final class ChatModifier {
    private final Style style;

    public ChatModifier(Style style) {
        this.style = style;
    }

    /** Whether no colour, decoration or event is set. */
    public boolean h() {
        return style.isEmpty();
    }

    /** The same, under the name of 1.20.6 and 1.21.1. */
    public boolean g() {
        return h();
    }

    public Style style() {
        return style;
    }
}
