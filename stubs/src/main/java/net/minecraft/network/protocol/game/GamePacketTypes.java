// Stand-in for the host's API (NMS, Spigot names): the play packet types the code names.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketType;

public final class GamePacketTypes {
    public static final PacketType<ClientboundBundlePacket> a = new PacketType<>("bundle");
    public static final PacketType<PacketPlayOutEntityMetadata> aF = new PacketType<>("set_entity_data");

    private GamePacketTypes() {
    }
}
