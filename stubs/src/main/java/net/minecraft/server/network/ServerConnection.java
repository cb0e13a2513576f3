// Stand-in for the host's API (NMS, Spigot names): the server's open connections.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.NetworkManager;

public class ServerConnection {
    private final List<NetworkManager> connections = new CopyOnWriteArrayList<>();

    public List<NetworkManager> e() {
        return connections;
    }
}
