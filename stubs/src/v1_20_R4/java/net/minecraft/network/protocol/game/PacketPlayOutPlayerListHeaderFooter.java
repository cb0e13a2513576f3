// Stand-in for the host's API (NMS, Spigot names), 1.20.6's own (and 1.21.1's): the tab list header and footer, read
// from its fields.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public final class PacketPlayOutPlayerListHeaderFooter implements Packet<PacketListenerPlayOut> {
    public final IChatBaseComponent b;
    public final IChatBaseComponent c;

    public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header, IChatBaseComponent footer) {
        this.b = header;
        this.c = footer;
    }
}
