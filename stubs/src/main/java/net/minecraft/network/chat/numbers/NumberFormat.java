// Stand-in for the host's API (NMS, Spigot names): how a score number is shown.
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
