// Stand-in for the host's API (NMS, Spigot names): how an entity data value is written.
package net.minecraft.network.syncher;

public interface DataWatcherSerializer<T> {
}
