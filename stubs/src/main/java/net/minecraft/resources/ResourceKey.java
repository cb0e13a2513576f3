// Stand-in for the host's API (NMS, Spigot names): the key of a registry entry.
package net.minecraft.resources;

public record ResourceKey<T>(MinecraftKey location) {
    @Override
    public String toString() {
        return location.toString();
    }
}
