// Stand-in for the host's API (NMS, Spigot names): the tab list header and footer.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent b, IChatBaseComponent e) implements Packet<PacketListenerPlayOut> {
}
