/*
 * Maps the running server's release string to one of these constants and offers ordered checks
 * against it. init must run first, since it sets the static current version and the Paper flag
 * that the other static methods read; before it, getCurrentVersion returns null and the
 * comparisons throw.
 */
package net.jalrobex.chat.impl.utils.nbt.utils;

import java.util.Arrays;

import org.bukkit.Bukkit;

/**
 * Server versions by their internal revision, in release order; the running one is found by init.
 */
public enum MinecraftVersion {
    MC1_19_R1(1191, "1.19", "1.19.1", "1.19.2"),
    MC1_19_R2(1192, "1.19.3"),
    MC1_19_R3(1193, "1.19.4"),
    MC1_20_R1(1201, "1.20", "1.20.1"),
    MC1_20_R2(1202, "1.20.2"),
    MC1_20_R3(1203, "1.20.3", "1.20.4"),
    MC1_20_R4(1204, "1.20.5", "1.20.6"),
    MC1_21_R1(1211, "1.21", "1.21.1"),
    MC1_21_R2(1212, "1.21.2", "1.21.3"),
    MC1_21_R3(1213, "1.21.4"),
    MC1_21_R4(1214, "1.21.5");

    private static MinecraftVersion current;
    private static boolean paper;

    private final int versionId;
    private final String[] releases;

    MinecraftVersion(int versionId, String... releases) {
        this.versionId = versionId;
        this.releases = releases;
    }

    /**
     * Reads the running server's version (e.g. "1.21.1-R0.1-SNAPSHOT"); a release not listed
     * counts as the newest version.
     */
    public static void init() {
        // Drops the build suffix: "1.21.1-R0.1-SNAPSHOT" gives "1.21.1", which the filter finds in
        // MC1_21_R1, while an unlisted "1.22" falls back to MC1_21_R4.
        String release = Bukkit.getBukkitVersion().split("-")[0];
        MinecraftVersion[] versions = values();
        current = Arrays.stream(versions)
                .filter(version -> Arrays.asList(version.releases).contains(release))
                .findFirst()
                .orElse(versions[versions.length - 1]);
        try {
            // Paper is detected by whether this Paper-only event class is on the class path.
            Class.forName("com.destroystokyo.paper.event.server.PaperServerListPingEvent");
            paper = true;
        } catch (ClassNotFoundException e) {
            paper = false;
        }
    }

    public static MinecraftVersion getCurrentVersion() {
        return current;
    }

    /**
     * The revision as digits, e.g. 1211 for MC1_21_R1.
     */
    public static int getVersionNumber() {
        return current.versionId;
    }

    public static boolean isAtLeastVersion(MinecraftVersion version) {
        // compareTo follows declaration order, so new constants must be appended in release order
        // for these checks to stay right.
        return current.compareTo(version) >= 0;
    }

    public static boolean isNewerThan(MinecraftVersion version) {
        return current.compareTo(version) > 0;
    }

    public static boolean isPaper() {
        return paper;
    }
}
