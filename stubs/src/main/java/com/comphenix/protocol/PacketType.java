// Stand-in for ProtocolLib's API: the packet types the parts listen to.
package com.comphenix.protocol;

public class PacketType {
    private final Protocol protocol;
    private final boolean server;
    private final String name;

    public PacketType(Protocol protocol, boolean server, String name) {
        this.protocol = protocol;
        this.server = server;
        this.name = name;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public boolean isServer() {
        return server;
    }

    public boolean isClient() {
        return !server;
    }

    @Override
    public String toString() {
        return protocol + "." + (server ? "Server." : "Client.") + name;
    }

    public enum Protocol {
        HANDSHAKING, PLAY, STATUS, LOGIN
    }

    /**
     * Only these few packet types exist in this stub, while ProtocolLib's PacketType declares many
     * more in each of these groups.
     */
    public static class Handshake {
        public static class Client {
            public static final PacketType SET_PROTOCOL = new PacketType(Protocol.HANDSHAKING, false, "SET_PROTOCOL");
        }
    }

    public static class Play {
        public static class Server {
            public static final PacketType SYSTEM_CHAT = new PacketType(Protocol.PLAY, true, "SYSTEM_CHAT");
        }

        public static class Client {
            public static final PacketType CHAT_COMMAND = new PacketType(Protocol.PLAY, false, "CHAT_COMMAND");
        }
    }

    public static class Status {
        public static class Server {
            public static final PacketType SERVER_INFO = new PacketType(Protocol.STATUS, true, "SERVER_INFO");
        }
    }
}
