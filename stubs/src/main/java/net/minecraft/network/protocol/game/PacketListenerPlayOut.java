// Stand-in for the host's API (NMS, Spigot names): the client's listener of play packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface PacketListenerPlayOut extends PacketListener {
}
