// Stand-in for the host's API (NMS, Spigot names): a sound event: its id and, when fixed, its range.
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.MinecraftKey;

public record SoundEffect(MinecraftKey a, Optional<Float> b) {
    public static SoundEffect a(MinecraftKey id) {
        return new SoundEffect(id, Optional.empty());
    }

    public static SoundEffect a(MinecraftKey id, float range) {
        return new SoundEffect(id, Optional.of(range));
    }

    /** How far it is heard at that volume (1.20.6, 1.21.1): its fixed range, else 16 blocks, more when louder. */
    public float a(float volume) {
        return b.orElse(volume > 1 ? 16 * volume : 16);
    }

    @Override
    public String toString() {
        return a + b.map(range -> " range " + range).orElse("");
    }
}
