// Stand-in for the host's API: a colour with alpha.
package org.bukkit;

public final class Color {
    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    public static Color fromARGB(int argb) {
        return new Color(argb);
    }
}
