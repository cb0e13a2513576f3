// Stand-in for the host's API (NMS, Spigot names): a chat type: how the client decorates a message (a format of name and content).
package net.minecraft.network.chat;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.IRegistryCustom;
import net.minecraft.resources.ResourceKey;

public record ChatMessageType(String b) {
    private static final Map<String, ChatMessageType> TYPES = Map.of("minecraft:chat", new ChatMessageType("<%s> %s"),
        "minecraft:say_command", new ChatMessageType("[%s] %s"));

    /** The chat type of that key, bound to the sender's name. */
    public static a a(ResourceKey<ChatMessageType> key, IRegistryCustom registries, IChatBaseComponent name) {
        return new a(Holder.a(key, TYPES.get(key.toString())), name);
    }

    public record a(Holder<ChatMessageType> a, IChatBaseComponent b) {
    }
}
