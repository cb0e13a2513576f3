// Stand-in for the host's API (NMS, Spigot names): one block changes.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.IBlockData;

public class PacketPlayOutBlockChange implements Packet<PacketListenerPlayOut> {
    private final BlockPosition b;
    public final IBlockData c;

    public PacketPlayOutBlockChange(BlockPosition position, IBlockData state) {
        this.b = position;
        this.c = state;
    }

    public BlockPosition e() {
        return b;
    }
}
