// Stand-in for the host's API (NMS, Spigot names): a game version: the format number of each pack type.
package net.minecraft;

import net.minecraft.server.packs.EnumResourcePackType;

public interface WorldVersion {
    int a(EnumResourcePackType type);
}
