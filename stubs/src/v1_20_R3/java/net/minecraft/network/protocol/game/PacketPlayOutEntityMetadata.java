// Stand-in for the host's API (NMS, Spigot names), 1.20.4's own: data values of an entity, as 1.20.4's DataWatcher.b.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public record PacketPlayOutEntityMetadata(int b, List<DataWatcher.b<?>> e) implements Packet<PacketListenerPlayOut> {
}
