package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import org.jetbrains.annotations.NotNull;

/**
 * Its behaviour cannot be told from the code; only what DreamCore needs to build it.
 */
public class InventoryFixModule extends DreamModule {

    public InventoryFixModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }
}
