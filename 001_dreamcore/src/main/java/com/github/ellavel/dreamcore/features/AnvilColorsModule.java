/*
 * Colours anvil renames: each time the anvil's result is prepared, the typed name is converted
 * from ampersand codes and set as the result's display name. The static moduleName is overwritten
 * by every construction, so it holds the name of the instance built last.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.messages.utils.LegacyText;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Colour codes typed into an anvil's name field colour the renamed item.
 */
public class AnvilColorsModule extends DreamModule {

    // This module's name, offered by the /dreamcore tab completion.
    public static String moduleName;

    public AnvilColorsModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
        moduleName = name;
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent e) {
        ItemStack result = e.getResult();
        String text = e.getInventory().getRenameText();
        // With no result or empty rename text the server's result is left as it is, so plain
        // repairs and combines keep their names.
        if (result == null || text == null || text.isEmpty())
            return;
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(LegacyText.replaceAllColorCodes(text));
        result.setItemMeta(meta);
        e.setResult(result);
    }
}
