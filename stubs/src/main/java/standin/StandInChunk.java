// Stand-in server: a chunk of a stand-in world, loaded or not.
package standin;

import org.bukkit.Chunk;
import org.bukkit.World;

public record StandInChunk(StandInWorld world, int x, int z) implements Chunk {
    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    @Override
    public boolean load() {
        world.loadChunk(x, z);
        return true;
    }
}
