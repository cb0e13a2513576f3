// Stand-in for the host's API (NMS, Spigot names): the kinds of pack (a: client resources, b: server data).
package net.minecraft.server.packs;

public enum EnumResourcePackType {
    a, b
}
