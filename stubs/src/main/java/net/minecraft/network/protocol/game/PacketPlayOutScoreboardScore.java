// Stand-in for the host's API (NMS, Spigot names): a score of a holder on an objective, with its shown name and number format.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record PacketPlayOutScoreboardScore(String b, String e, int f, Optional<IChatBaseComponent> g, Optional<? extends NumberFormat> h) implements Packet<PacketListenerPlayOut> {
}
