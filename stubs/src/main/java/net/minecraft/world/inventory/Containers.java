// Stand-in for the host's API (NMS, Spigot names): a container menu type.
package net.minecraft.world.inventory;

public record Containers<T>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
