// Stand-in for the host's API (NMS, Spigot names): an attribute.
package net.minecraft.world.entity.ai.attributes;

public record AttributeBase(String name, double defaultValue) {
}
