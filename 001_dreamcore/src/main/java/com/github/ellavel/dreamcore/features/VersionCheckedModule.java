package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editable signs: right-clicking a placed sign opens its editor, where the region flag allows.
 * It also tells whether the running server is recent enough for the modules that need it.
 */
public class VersionCheckedModule extends DreamModule {

    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?");
    // Resource pack prompts (used by the resource pack module) came with 1.17.
    private static final int[] MINIMUM = {1, 17, 0};

    private final WorldGuardHook flag;

    public VersionCheckedModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath, @NotNull WorldGuardHook flag) {
        super(plugin, name, configPath);
        this.flag = flag;
    }

    /**
     * Compares the running server's version with major.minor.patch (a null part takes the
     * minimum the modules need): 1 when the server is that version or newer, -1 when older, 0 when
     * the server's version cannot be read.
     */
    public int checkVersion(@Nullable Integer major, @Nullable Integer minor, @Nullable Integer patch) {
        Matcher m = VERSION.matcher(Bukkit.getBukkitVersion());
        if (!m.lookingAt())
            return 0;
        int[] wanted = {Objects.requireNonNullElse(major, MINIMUM[0]), Objects.requireNonNullElse(minor, MINIMUM[1]), Objects.requireNonNullElse(patch, MINIMUM[2])};
        for (int i = 0; i < 3; i++) {
            int part = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
            if (part != wanted[i])
                return part > wanted[i] ? 1 : -1;
        }
        return 1;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK || e.getClickedBlock() == null
                || !(e.getClickedBlock().getState() instanceof Sign sign) || !flag.test(e.getPlayer(), sign.getLocation()))
            return;
        e.setCancelled(true);
        e.getPlayer().openSign(sign);
    }
}
