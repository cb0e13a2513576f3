// Stand-in for the host's API (NMS, Spigot names): the server's registries.
package net.minecraft.core;

public interface IRegistryCustom {
}
