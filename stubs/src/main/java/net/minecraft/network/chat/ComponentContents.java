// Stand-in for the host's API (NMS, Spigot names): what a chat component shows (text, a translation ...).
package net.minecraft.network.chat;

public interface ComponentContents {
}
