// Stand-in for the host's API (NMS, Spigot names): a chat message's signature.
package net.minecraft.network.chat;

public record MessageSignature(byte[] bytes) {
}
