// Stand-in for the host's API (NMS, Spigot names): the server: its connections.
package net.minecraft.server;

import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.server.network.ServerConnection;

/**
 * getServer returns the last one constructed, not the game's running server.
 */
public class MinecraftServer {
    private static MinecraftServer server;
    private final ServerConnection connection = new ServerConnection();

    public MinecraftServer() {
        server = this;
    }

    public static MinecraftServer getServer() {
        return server;
    }

    public ServerConnection ah() {
        return connection;
    }

    public record ServerResourcePackInfo(UUID id, String url, String hash, boolean isRequired, IChatBaseComponent prompt) {
    }
}
