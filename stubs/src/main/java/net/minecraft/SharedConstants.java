// Stand-in for the host's API (NMS, Spigot names): the game's constants: the version played (the one the stand-in
// server reports) and its pack formats.
package net.minecraft;

import java.util.Map;

import org.bukkit.Bukkit;

import net.minecraft.server.packs.EnumResourcePackType;

public final class SharedConstants {
    // Resource pack and data pack format of each version the version adapters were written for.
    private static final Map<String, int[]> PACK_FORMATS = Map.ofEntries(Map.entry("1.20.3", new int[]{22, 26}),
        Map.entry("1.20.4", new int[]{22, 26}), Map.entry("1.20.5", new int[]{32, 41}), Map.entry("1.20.6", new int[]{32, 41}),
        Map.entry("1.21", new int[]{34, 48}), Map.entry("1.21.1", new int[]{34, 48}), Map.entry("1.21.2", new int[]{42, 57}),
        Map.entry("1.21.3", new int[]{42, 57}), Map.entry("1.21.4", new int[]{46, 61}), Map.entry("1.21.5", new int[]{55, 71}));

    private SharedConstants() {
    }

    public static WorldVersion b() {
        String version = Bukkit.getBukkitVersion().replaceAll("-.*", "");
        int[] formats = PACK_FORMATS.get(version);
        if (formats == null) throw new IllegalStateException("No pack formats known for " + version);
        return type -> formats[type.ordinal()];
    }
}
