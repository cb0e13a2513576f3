// Stand-in for the host's API (NMS, Spigot names), 1.20.6's own (and 1.21.1's): tab list entries to add or update,
// an entry of seven values.
package net.minecraft.network.protocol.game;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerInfoUpdatePacket(EnumSet<a> b, List<b> e) implements Packet<PacketListenerPlayOut> {
    public enum a {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
    }

    /** An entry: id, profile, listed, latency, game mode, display name, chat session. */
    public record b(UUID a, Object b, boolean c, int d, Object e, IChatBaseComponent f, Object g) {
    }
}
