// Stand-in for the host's API (NMS, Spigot names): blocks of one chunk section change.
package net.minecraft.network.protocol.game;

import java.util.function.BiConsumer;

import it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import net.minecraft.core.BlockPosition;
import net.minecraft.core.SectionPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.IBlockData;

public class PacketPlayOutMultiBlockChange implements Packet<PacketListenerPlayOut> {
    private final SectionPosition b;
    private final short[] c;
    private final IBlockData[] d;

    public PacketPlayOutMultiBlockChange(SectionPosition section, Short2ObjectMap<IBlockData> states) {
        this.b = section;
        this.c = states.keySet().toShortArray();
        this.d = new IBlockData[c.length];
        for (int i = 0; i < c.length; i++) d[i] = states.get(c[i]);
    }

    /** Each changed position with its new state. */
    public void a(BiConsumer<BlockPosition, IBlockData> action) {
        for (int i = 0; i < c.length; i++) action.accept(b.g(c[i]), d[i]);
    }
}
