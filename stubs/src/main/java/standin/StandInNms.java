// Stand-in server: the host's internals behind the plug-in API (NMS and CraftBukkit of the version it reports):
// each player's connection is a netty channel whose pipeline ends in the server's packet handler; what reaches
// the client end is printed as the client shows it (chat "[to <name>] <text>", titles, action bars) or as
// "[packet to <name>] <packet> <its values>".
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import it.unimi.dsi.fastutil.shorts.Short2ObjectArrayMap;
import it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPosition;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.FilterMask;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundServerDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange;
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange;
import net.minecraft.network.protocol.game.PacketPlayOutNamedSoundEffect;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow;
import net.minecraft.network.protocol.game.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore;
import net.minecraft.network.protocol.game.PacketPlayOutUnloadChunk;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.network.protocol.game.ServerboundPickItemFromEntityPacket;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.sounds.SoundCategory;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.world.inventory.Containers;
import net.minecraft.world.level.ChunkCoordIntPair;
import net.minecraft.world.level.block.state.IBlockData;

import io.papermc.paper.adventure.PaperAdventure;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Builds the host's version-specific objects by reflection from the package or class loader of the
 * reported version: CraftPlayer, CraftBlockData, CraftBlock, CraftWorld and some packets. It also
 * wires each player's connection. connect gives an embedded netty channel with an encoder and the
 * packet handler in the configuration phase, play then moves it into play, and disconnect drops it
 * from the server's connection list while keeping its channel. The run and pick commands push
 * packets out of or into that channel, and describe turns any packet into a printed line.
 */
public final class StandInNms {
    // Its fields differ between versions: the version's own class is made and read by the types of its fields.
    private static final String CHAT = "net.minecraft.network.protocol.game.ClientboundPlayerChatPacket";
    private static final Map<StandInPlayer, EntityPlayer> HANDLES = new ConcurrentHashMap<>();
    private static final DecimalFormat NUMBER = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final StandInServer server;
    private final MinecraftServer minecraftServer = new MinecraftServer();
    private final StandInVersion version = new StandInVersion(System.getProperty("standin.version", "1.21.4"));

    private final Constructor<? extends StandInBlock> craftBlock = craftBlock();

    StandInNms(StandInServer server) {
        this.server = server;
    }

    private Constructor<? extends StandInBlock> craftBlock() {
        try {
            return Class.forName(craftBukkit() + ".block.CraftBlock").asSubclass(StandInBlock.class)
                .getConstructor(StandInWorld.class, int.class, int.class, int.class);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The NMS player behind a player. */
    public static EntityPlayer handle(StandInPlayer player) {
        return HANDLES.computeIfAbsent(player, EntityPlayer::new);
    }

    /** The CraftBukkit package of the version the server reports. */
    String craftBukkit() {
        return version.craftBukkit();
    }

    /** The loader of the reported version's internals (the parent of the plug-ins' loaders). */
    ClassLoader classLoader() {
        return version;
    }

    /** A player of the reported version: its CraftPlayer. */
    StandInPlayer newPlayer(String name) {
        try {
            return (StandInPlayer) Class.forName(craftBukkit() + ".entity.CraftPlayer")
                .getConstructor(StandInServer.class, String.class).newInstance(server, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    BlockData createBlockData(Material material) {
        try {
            return (BlockData) Class.forName(craftBukkit() + ".block.data.CraftBlockData").getConstructor(Material.class).newInstance(material);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data of that type with those properties (property=value,... as in commands). */
    BlockData createBlockData(Material material, String properties) {
        try {
            return (BlockData) Class.forName(craftBukkit() + ".block.data.CraftBlockData").getConstructor(Material.class, String.class)
                .newInstance(material, properties);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A block of the reported version: its CraftBlock where the stand-in has one. */
    StandInBlock newBlock(StandInWorld world, int x, int y, int z) {
        try {
            return craftBlock == null ? new StandInBlock(world, x, y, z) : craftBlock.newInstance(world, x, y, z);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A world of the reported version: its CraftWorld, where its CraftBukkit has one. */
    StandInWorld newWorld(String name, org.bukkit.World.Environment environment) {
        try {
            return (StandInWorld) Class.forName(craftBukkit() + ".CraftWorld").getConstructor(StandInServer.class, String.class,
                org.bukkit.World.Environment.class).newInstance(server, name, environment);
        } catch (ClassNotFoundException e) {
            return new StandInWorld(server, name, environment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the player's connection: encoder (the client end) and packet handler, being configured. */
    ServerConfigurationPacketListenerImpl connect(StandInPlayer player) {
        // An EmbeddedChannel has no socket behind it, so nothing the pipeline writes leaves the
        // process, unlike the host, whose player channels sit on network connections.
        EmbeddedChannel channel = new EmbeddedChannel();
        String name = player.getName();
        NetworkManager connection = new NetworkManager(channel, packet -> server.print("[packet from " + name + "] " + describe(packet)));
        // Unlike the host's encoder, which turns packets into bytes and passes them on, this one
        // marks each write done at once and never calls ctx.write, so every outbound packet ends
        // here as a printed line. The host also puts framing and decoding handlers around these
        // two; here the pipeline holds only the encoder and the packet handler, which is all the
        // pipeline command can list.
        channel.pipeline().addLast("encoder", new ChannelOutboundHandlerAdapter() {
            // The client keeps the subtitle it was sent and shows it with the next title.
            private String subtitle;

            /** Chat (after ProtocolLib's listeners), titles and action bars as the client shows them; other packets as such. */
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                promise.setSuccess();
                if (msg instanceof ClientboundSystemChatPacket chat) {
                    String json = server.getProtocolManager().systemChatJson(player, IChatBaseComponent.ChatSerializer.a(chat.b()));
                    if (json != null) server.print((chat.e() ? "[action bar to " : "[to ") + name + "] " + text(IChatBaseComponent.ChatSerializer.a(json)));
                } else if (msg instanceof ClientboundSetSubtitleTextPacket set) {
                    subtitle = text(set.b());
                } else if (msg instanceof ClientboundSetTitleTextPacket title) {
                    server.print("[title to " + name + "] " + text(title.b()) + (subtitle == null ? "" : " / " + subtitle));
                } else if (msg instanceof ClientboundSetActionBarTextPacket bar) {
                    server.print("[action bar to " + name + "] " + text(bar.b()));
                } else {
                    if (msg instanceof ClientboundClearTitlesPacket) subtitle = null;
                    server.print("[packet to " + name + "] " + describe(msg));
                }
            }
        });
        channel.pipeline().addLast("packet_handler", connection);
        ServerConfigurationPacketListenerImpl configuration = new ServerConfigurationPacketListenerImpl(connection, handle(player));
        connection.a(configuration);
        minecraftServer.ah().e().add(connection);
        return configuration;
    }

    /** The configured connection goes into play. */
    void play(StandInPlayer player, ServerConfigurationPacketListenerImpl configuration) {
        EntityPlayer handle = handle(player);
        handle.f = new PlayerConnection(configuration.e, handle);
        configuration.e.a(handle.f);
    }

    /** The connection leaves the server; its channel is kept so that its pipeline can still be shown. */
    void disconnect(StandInPlayer player) {
        PlayerConnection connection = handle(player).f;
        if (connection != null) minecraftServer.ah().e().remove(connection.e);
    }

    /** "packet <player> <kind> ..." sends one packet; "pipeline <player>" shows the handlers of the player's channel. */
    void run(String line, String[] args) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(args[0]);
        PlayerConnection connection = player == null ? HANDLES.entrySet().stream().filter(e -> e.getKey().getName().equalsIgnoreCase(args[0]))
            .map(e -> e.getValue().f).findFirst().orElse(null) : handle(player).f;
        if (connection == null) {
            server.print("No connection of " + args[0]);
            return;
        }
        if (line.equals("pipeline")) {
            server.print("[pipeline of " + args[0] + "] " + String.join(", ", connection.e.n.pipeline().names().stream()
                .filter(handler -> !handler.startsWith("DefaultChannelPipeline")).toList())
                + (minecraftServer.ah().e().contains(connection.e) ? "" : " (disconnected)"));
            return;
        }
        if (player == null) {
            server.print(args[0] + " is not online");
            return;
        }
        String text = String.join(" ", List.of(args).subList(Math.min(2, args.length), args.length));
        Packet<?> packet = switch (args[1]) {
            case "system" -> new ClientboundSystemChatPacket(literal(text), false);
            case "title" -> new ClientboundSetTitleTextPacket(literal(text));
            case "subtitle" -> new ClientboundSetSubtitleTextPacket(literal(text));
            case "actionbar" -> new ClientboundSetActionBarTextPacket(literal(text));
            case "disconnect" -> new ClientboundDisconnectPacket(literal(text));
            case "motd" -> new ClientboundServerDataPacket(literal(text), Optional.empty());
            case "window" -> new PacketPlayOutOpenWindow(1, new Containers<>("minecraft:generic_9x3"), literal(text));
            case "tab" -> {
                String[] parts = text.split("\\|", 2);
                yield own(PacketPlayOutPlayerListHeaderFooter.class, literal(parts[0]), literal(parts.length > 1 ? parts[1] : ""));
            }
            case "chat" -> {
                StandInPlayer from = server.player(args[2]);
                String message = String.join(" ", List.of(args).subList(3, args.length));
                yield chatPacket(from.getUniqueId(), new SignedMessageBody.a(message, Instant.now(), 0), FilterMask.a,
                    ChatMessageType.a(new ResourceKey<>(MinecraftKey.c("chat")), handle(player).dX(), literal(from.getName())));
            }
            case "score" -> new PacketPlayOutScoreboardScore(args[3], args[2], Integer.parseInt(args[4]), Optional.empty(), Optional.empty());
            case "sound" -> {
                Location at = player.getLocation();
                yield new PacketPlayOutNamedSoundEffect(Holder.a(SoundEffect.a(MinecraftKey.c(args[2]))), SoundCategory.BLOCKS,
                    at.getX(), at.getY(), at.getZ(), 1, 1, 0);
            }
            case "chunk" -> new ClientboundLevelChunkWithLightPacket(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            case "unload" -> new PacketPlayOutUnloadChunk(new ChunkCoordIntPair(Integer.parseInt(args[2]), Integer.parseInt(args[3])));
            case "block" -> new PacketPlayOutBlockChange(position(args, 2), state(args[5]));
            case "blocks" -> {
                // Blocks of one chunk section (the first block's), as one packet holds.
                Short2ObjectMap<IBlockData> states = new Short2ObjectArrayMap<>();
                for (int i = 2; i + 3 < args.length; i += 4) states.put(SectionPosition.b(position(args, i)), state(args[i + 3]));
                yield new PacketPlayOutMultiBlockChange(SectionPosition.a(position(args, 2)), states);
            }
            default -> null;
        };
        if (packet == null) server.print("Unknown packet kind: " + args[1]);
        else connection.e.b(packet);
    }

    /** "<player> pick block x y z" / "<player> pick entity <id>": the client's pick-item packet comes in through the channel. */
    void pick(StandInPlayer player, String[] args) {
        // The packet object goes inbound as it is, skipping the bytes and decoder that a pick-item
        // packet from a host client would pass through.
        Packet<?> packet = args[1].equals("block") ? new ServerboundPickItemFromBlockPacket(position(args, 2), false)
            : new ServerboundPickItemFromEntityPacket(Integer.parseInt(args[2]), false);
        ((EmbeddedChannel) handle(player).f.e.n).writeInbound(packet);
    }

    /** The version's own class of that packet (where it has one; its fields differ) of these components. */
    private Packet<?> own(Class<?> packet, IChatBaseComponent... components) {
        try {
            Class<?>[] types = new Class<?>[components.length];
            java.util.Arrays.fill(types, IChatBaseComponent.class);
            return (Packet<?>) version.loadClass(packet.getName()).getConstructor(types).newInstance((Object[]) components);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version's player chat packet (its fields differ between versions) of these values, the others none or 0. */
    private Packet<?> chatPacket(Object... values) {
        try {
            Constructor<?> constructor = version.loadClass(CHAT).getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] arguments = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) arguments[i] = 0;
                for (Object value : values) if (types[i].isInstance(value)) arguments[i] = value;
            }
            return (Packet<?>) constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of the packet's field of that type (the first), or null. */
    private static <T> T field(Object packet, Class<T> type) {
        for (RecordComponent component : packet.getClass().getRecordComponents()) {
            try {
                if (component.getType() == type) return type.cast(component.getAccessor().invoke(packet));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static BlockPosition position(String[] args, int from) {
        return new BlockPosition(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static IBlockData state(String material) {
        return new IBlockData("minecraft:" + material.toLowerCase(Locale.ROOT));
    }

    private static IChatBaseComponent literal(String text) {
        return IChatMutableComponent.a(new LiteralContents.a(text));
    }

    /** The packet as its client reads it: its kind, then its values (texts quoted, with colour codes as §x). */
    static String describe(Object packet) {
        if (packet instanceof ClientboundBundlePacket bundle) {
            List<String> parts = new ArrayList<>();
            for (Object sub : bundle.b()) parts.add(describe(sub));
            return "ClientboundBundlePacket [" + String.join("; ", parts) + "]";
        }
        if (packet.getClass().getName().equals(CHAT)) {
            IChatBaseComponent unsigned = field(packet, IChatBaseComponent.class);
            IChatBaseComponent content = unsigned != null ? unsigned : literal(field(packet, SignedMessageBody.a.class).a());
            ChatMessageType.a type = field(packet, ChatMessageType.a.class);
            return "ClientboundPlayerChatPacket \"" + String.format(type.a().value().b(), text(type.b()), text(content)) + "\"";
        }
        if (packet instanceof PacketPlayOutMultiBlockChange change) {
            List<String> blocks = new ArrayList<>();
            change.a((position, state) -> blocks.add(position.u() + " " + position.v() + " " + position.w() + " " + state));
            return "PacketPlayOutMultiBlockChange " + blocks;
        }
        StringBuilder out = new StringBuilder(packet.getClass().getSimpleName());
        for (Field field : packet.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                out.append(' ').append(value(field.get(packet)));
            } catch (ReflectiveOperationException | RuntimeException e) {
                out.append(" ?");
            }
        }
        return out.toString();
    }

    private static String text(IChatBaseComponent component) {
        return LegacyComponentSerializer.legacySection().serialize(PaperAdventure.asAdventure(component));
    }

    private static String value(Object value) {
        if (value instanceof IChatBaseComponent component) return "\"" + text(component) + "\"";
        if (value instanceof Optional<?> optional) return optional.map(StandInNms::value).orElse("-");
        if (value instanceof Holder<?> holder) return value(holder.value());
        if (value instanceof DataWatcher.c<?> data) return data.a() + "=" + value(data.c());
        if (value instanceof Vector3f vector) return vector.toString(NUMBER);
        if (value instanceof Quaternionf rotation) return rotation.toString(NUMBER);
        if (value instanceof int[] ints) return java.util.Arrays.toString(ints);
        if (value instanceof List<?> list) return list.stream().map(StandInNms::value).toList().toString();
        if (value instanceof Enum<?> constant) return constant.toString().toLowerCase(Locale.ROOT);
        return String.valueOf(value);
    }
}
