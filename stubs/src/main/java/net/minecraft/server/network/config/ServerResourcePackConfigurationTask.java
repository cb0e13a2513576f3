// Stand-in for the host's API (NMS, Spigot names): a configuration task that sends a resource pack.
package net.minecraft.server.network.config;

import net.minecraft.server.MinecraftServer;

public record ServerResourcePackConfigurationTask(MinecraftServer.ServerResourcePackInfo info) {
}
