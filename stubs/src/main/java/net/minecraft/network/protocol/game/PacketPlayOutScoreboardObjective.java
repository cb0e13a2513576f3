// Stand-in for the host's API (NMS, Spigot names): an objective is added, changed or removed.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutScoreboardObjective implements Packet<PacketListenerPlayOut> {
    private final String objectiveName;
    private final IChatBaseComponent displayName;

    public PacketPlayOutScoreboardObjective(String objectiveName, IChatBaseComponent displayName) {
        this.objectiveName = objectiveName;
        this.displayName = displayName;
    }

    public IChatBaseComponent e() {
        return displayName;
    }
}
