// Stand-in for the host's API (NMS, Spigot names): a team is added or changed; its parameters hold the shown names.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

/**
 * Keeps only a team's name, display name, prefix and suffix; the game's packet also carries its
 * players, action and other options.
 */
public class PacketPlayOutScoreboardTeam implements Packet<PacketListenerPlayOut> {
    private final String name;
    private final Optional<b> parameters;

    public PacketPlayOutScoreboardTeam(String name, b parameters) {
        this.name = name;
        this.parameters = Optional.ofNullable(parameters);
    }

    public Optional<b> h() {
        return parameters;
    }

    public static class b {
        private final IChatBaseComponent displayName;
        private final IChatBaseComponent playerPrefix;
        private final IChatBaseComponent playerSuffix;

        public b(IChatBaseComponent displayName, IChatBaseComponent playerPrefix, IChatBaseComponent playerSuffix) {
            this.displayName = displayName;
            this.playerPrefix = playerPrefix;
            this.playerSuffix = playerSuffix;
        }

        public IChatBaseComponent a() {
            return displayName;
        }

        public IChatBaseComponent f() {
            return playerPrefix;
        }

        public IChatBaseComponent g() {
            return playerSuffix;
        }
    }
}
