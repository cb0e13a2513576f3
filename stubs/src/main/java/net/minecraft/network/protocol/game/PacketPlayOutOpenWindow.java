// Stand-in for the host's API (NMS, Spigot names): a container window opens with a title.
package net.minecraft.network.protocol.game;

import net.minecraft.world.inventory.Containers;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record PacketPlayOutOpenWindow(int b, Containers<?> e, IChatBaseComponent f) implements Packet<PacketListenerPlayOut> {
}
