// Stand-in for the host's API (NMS, Spigot names): a packet; each stand-in packet is its own type.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    default PacketType<? extends Packet<T>> a() {
        return new PacketType<>(getClass().getSimpleName());
    }

    /** 1.20.4: writes the packet; the stand-in's client reads the packet itself instead. */
    default void a(PacketDataSerializer buf) {
    }

    /** Handled by the listener; the stand-in's client prints what it gets instead. */
    default void a(T listener) {
    }
}
