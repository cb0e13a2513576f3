// Stand-in for the host's API: a colour (leather armour dye, text display background).
package org.bukkit;

public final class Color {
    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    public static Color fromRGB(int rgb) {
        if ((rgb & ~0xFFFFFF) != 0) throw new IllegalArgumentException("Extraneous data in: " + rgb);
        return new Color(0xFF000000 | rgb);
    }

    public int asRGB() {
        return argb & 0xFFFFFF;
    }

    public static Color fromARGB(int argb) {
        return new Color(argb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    /**
     * Gives "#RRGGBB" and drops alpha, unlike Bukkit's Color, whose text starts "Color:[" and
     * shows the channels.
     */
    @Override
    public String toString() {
        return String.format("#%06X", argb & 0xFFFFFF);
    }
}
