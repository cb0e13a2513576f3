// Stand-in for the host's API: a loaded world.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public interface World extends WorldInfo {
    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    int getHighestBlockYAt(int x, int z);

    Chunk getChunkAt(int x, int z);

    boolean isChunkLoaded(int x, int z);

    Location getSpawnLocation();

    List<Player> getPlayers();

    Item dropItem(Location location, ItemStack item);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);

    enum Environment {
        NORMAL, NETHER, THE_END, CUSTOM
    }
}
