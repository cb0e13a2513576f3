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

    @Override
    public String toString() {
        return a + b.map(range -> " range " + range).orElse("");
    }
}
