// Stand-in for ProtocolLib's API: a packet listener for a set of packet types.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this.plugin = plugin;
        this.priority = listenerPriority;
        this.types = Set.of(types);
    }

    /**
     * The default handlers do nothing in this stub, while ProtocolLib's PacketAdapter throws
     * IllegalStateException from whichever handler a subclass does not override.
     */
    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    @Override
    public Set<PacketType> getTypes() {
        return types;
    }

    @Override
    public ListenerPriority getPriority() {
        return priority;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
