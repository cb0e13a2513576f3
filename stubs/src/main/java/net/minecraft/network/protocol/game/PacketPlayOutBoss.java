// Stand-in for the host's API (NMS, Spigot names): a boss bar is added or renamed.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutBoss implements Packet<PacketListenerPlayOut> {
    private final UUID id;
    private final Object operation;

    public PacketPlayOutBoss(UUID id, Object operation) {
        this.id = id;
        this.operation = operation;
    }

    static class AddOperation {
        private final IChatBaseComponent name;

        AddOperation(IChatBaseComponent name) {
            this.name = name;
        }
    }

    record UpdateNameOperation(IChatBaseComponent name) {
    }
}
