// Stand-in for the host's API (NMS, Spigot names): the sound categories.
package net.minecraft.sounds;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
