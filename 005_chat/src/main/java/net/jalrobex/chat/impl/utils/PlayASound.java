package net.jalrobex.chat.impl.utils;

import java.util.Locale;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class PlayASound {

    /**
     * The name is a sound constant or its key in any case ("entity.experience_orb.pickup");
     * other names play nothing.
     */
    public static void playSound(String sound, Player player, float volume, float pitch) {
        if (sound == null) {
            return;
        }
        String name = sound.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace('.', '_');
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name), volume, pitch);
        } catch (IllegalArgumentException ignored) {
            // not a known sound
        }
    }
}
