// Stand-in for ProtocolLib's API: one packet on its way.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * This stub has no read-only state, while ProtocolLib's setCancelled throws
     * IllegalStateException on a read-only event.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
