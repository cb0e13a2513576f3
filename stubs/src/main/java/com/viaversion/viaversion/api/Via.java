// Stand-in for the outside plug-in's API (ViaVersion): access to the API of the loaded plug-in.
package com.viaversion.viaversion.api;

import org.bukkit.Bukkit;

public final class Via {
    private Via() {
    }

    public static ViaAPI<?> getAPI() {
        return (ViaAPI<?>) Bukkit.getPluginManager().getPlugin("ViaVersion");
    }
}
