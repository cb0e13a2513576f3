// Stand-in for the host's API (NMS, Spigot names): a translation key with its fallback and arguments.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String b() {
        return key;
    }

    public String c() {
        return fallback;
    }

    public Object[] d() {
        return args;
    }
}
