// Stand-in for the host's API (NMS, Spigot names): a sound played at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundCategory;
import net.minecraft.sounds.SoundEffect;

public record PacketPlayOutNamedSoundEffect(Holder<SoundEffect> b, SoundCategory e, double f, double g, double h, float i, float j, long k) implements Packet<PacketListenerPlayOut> {
}
