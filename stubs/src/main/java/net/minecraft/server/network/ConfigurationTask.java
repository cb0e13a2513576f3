// Stand-in for the host's API (NMS, Spigot names): a step of a player's configuration before play.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public interface ConfigurationTask {
    /** Starts the step: sends the client what it needs. */
    void a(Consumer<Packet<?>> send);
}
