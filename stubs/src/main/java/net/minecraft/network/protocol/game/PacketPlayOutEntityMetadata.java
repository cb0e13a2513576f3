// Stand-in for the host's API (NMS, Spigot names): data values of an entity.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public record PacketPlayOutEntityMetadata(int b, List<DataWatcher.c<?>> e) implements Packet<PacketListenerPlayOut> {
}
