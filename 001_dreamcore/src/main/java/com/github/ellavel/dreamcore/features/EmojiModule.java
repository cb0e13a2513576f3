/*
 * Swaps chat emoji codes for their configured text on each chat message. The emojis section is
 * read again for every message, so a reload takes effect at once.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces the codes listed under emojis (e.g. :heart:) in chat with their emoji, where the region
 * flag allows.
 */
public class EmojiModule extends DreamModule {

    private final WorldGuardHook flag;

    public EmojiModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath, @NotNull WorldGuardHook flag) {
        super(plugin, name, configPath);
        this.flag = flag;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        // Without an emojis section, or where the flag denies, the message passes through
        // unchanged.
        ConfigurationSection emojis = getConfigurationSection("emojis");
        if (emojis == null || !flag.test(e.getPlayer(), e.getPlayer().getLocation()))
            return;
        String message = e.getMessage();
        // Codes are replaced one after another in key order, so the text put in for one emoji can
        // itself be matched by a later code.
        for (String code : emojis.getKeys(false))
            message = message.replace(code, getString("emojis." + code));
        e.setMessage(message);
    }
}
