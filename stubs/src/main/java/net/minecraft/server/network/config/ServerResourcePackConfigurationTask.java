// Stand-in for the host's API (NMS, Spigot names): a configuration task that sends a resource pack.
package net.minecraft.server.network.config;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ConfigurationTask;

public record ServerResourcePackConfigurationTask(MinecraftServer.ServerResourcePackInfo info) implements ConfigurationTask {
    @Override
    public void a(Consumer<Packet<?>> send) {
        send.accept(new ClientboundResourcePackPushPacket(info.id(), info.url(), info.hash(), info.isRequired(), Optional.ofNullable(info.prompt())));
    }
}
