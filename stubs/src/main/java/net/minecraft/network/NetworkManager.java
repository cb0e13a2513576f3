// Stand-in for the host's API (NMS, Spigot names): one client connection: the last handler of its channel's pipeline ("packet_handler").
package net.minecraft.network;

import java.util.function.Consumer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import net.minecraft.network.protocol.Packet;

public class NetworkManager extends SimpleChannelInboundHandler<Packet<?>> {
    public final Channel n;
    private final Consumer<Packet<?>> received;
    private PacketListener listener;

    public NetworkManager(Channel channel, Consumer<Packet<?>> received) {
        this.n = channel;
        this.received = received;
    }

    public PacketListener k() {
        return listener;
    }

    public void a(PacketListener listener) {
        this.listener = listener;
    }

    /** Sends a packet to the client. */
    public void b(Packet<?> packet) {
        n.writeAndFlush(packet);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        received.accept(packet);
    }
}
