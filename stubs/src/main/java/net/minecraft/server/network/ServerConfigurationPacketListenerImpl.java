// Stand-in for the host's API (NMS, Spigot names): the server's listener of a player being configured before play:
// its queue of tasks.
package net.minecraft.server.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.NetworkManager;
import net.minecraft.server.level.EntityPlayer;

public class ServerConfigurationPacketListenerImpl extends ServerCommonPacketListenerImpl {
    private final Queue<ConfigurationTask> configurationTasks = new ConcurrentLinkedQueue<>();

    public ServerConfigurationPacketListenerImpl(NetworkManager connection, EntityPlayer player) {
        super(connection, player);
    }

    /** Runs the queued tasks in turn (the stand-in's client answers none of them). */
    public void runTasks() {
        for (ConfigurationTask task; (task = configurationTasks.poll()) != null; ) task.a(this::b);
    }
}
