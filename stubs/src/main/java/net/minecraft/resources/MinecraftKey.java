// Stand-in for the host's API (NMS, Spigot names): a namespaced id such as minecraft:block.wood.place.
package net.minecraft.resources;

public record MinecraftKey(String namespace, String path) {
    /** The key the text names ("minecraft" when it names no namespace), or null when it is no valid key. */
    public static MinecraftKey c(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new MinecraftKey(namespace, path);
    }

    /** The same, under 1.20.6's name. */
    public static MinecraftKey a(String text) {
        return c(text);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
