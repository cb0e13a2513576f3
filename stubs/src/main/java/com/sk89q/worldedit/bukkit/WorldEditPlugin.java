// Stand-in for the outside plug-in WorldEdit, or FastAsyncWorldEdit when loaded under that name:
// <player> //set x1 y1 z1 x2 y2 z2 <block state> sets the box through an edit session. The session fires
// EditSessionEvent at BEFORE_CHANGE and writes through the extent the handlers leave: WorldEdit's writes each block
// to the world; FastAsyncWorldEdit's collects chunk batches, writes each and hands it to its post-processors.
package com.sk89q.worldedit.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fastasyncworldedit.core.queue.IBatchProcessor;
import com.fastasyncworldedit.core.queue.IChunk;
import com.fastasyncworldedit.core.queue.IChunkGet;
import com.fastasyncworldedit.core.queue.IChunkSet;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockStateHolder;
import com.sk89q.worldedit.world.block.BlockTypesCache;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
    private final WorldEdit worldEdit = new WorldEdit();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Unlike WorldEdit's //set, which fills the player's selection with a pattern, this takes
        // both corners and one block state as arguments, checks no permission and keeps no history
        // for undo.
        if (!(sender instanceof Player player) || args.length != 7) return false;
        int[] corners = new int[6];
        for (int i = 0; i < 6; i++) corners[i] = Integer.parseInt(args[i]);
        BlockState state = BlockState.get(args[6]);
        World world = player.getWorld();
        Batches batches = getName().equals("FastAsyncWorldEdit") ? new Batches(world) : null;
        EditSessionEvent event = new EditSessionEvent(BukkitAdapter.adapt(world), batches != null ? batches : new Extent() {
            @Override
            public <B extends BlockStateHolder<B>> boolean setBlock(BlockVector3 position, B block) {
                world.getBlockAt(position.getX(), position.getY(), position.getZ()).setBlockData(BukkitAdapter.adapt(block));
                return true;
            }
        }, EditSession.Stage.BEFORE_CHANGE);
        // The event is posted once, for BEFORE_CHANGE only, where WorldEdit posts it for each of
        // several stages of the session.
        worldEdit.getEventBus().post(event);
        int changed = 0;
        for (int x = Math.min(corners[0], corners[3]); x <= Math.max(corners[0], corners[3]); x++) {
            for (int y = Math.min(corners[1], corners[4]); y <= Math.max(corners[1], corners[4]); y++) {
                for (int z = Math.min(corners[2], corners[5]); z <= Math.max(corners[2], corners[5]); z++) {
                    if (event.getExtent().setBlock(BlockVector3.at(x, y, z), state)) changed++;
                }
            }
        }
        if (batches != null) batches.flush();
        sender.sendMessage("Operation completed (" + changed + " blocks affected).");
        return true;
    }

    /** FastAsyncWorldEdit's queue: the blocks set, by chunk, written a chunk at a time. */
    private static final class Batches implements Extent {
        private final World world;
        private final Map<Long, Chunk> chunks = new LinkedHashMap<>();
        private final List<IBatchProcessor> postProcessors = new ArrayList<>();

        Batches(World world) {
            this.world = world;
        }

        @Override
        public Extent addPostProcessor(IBatchProcessor processor) {
            postProcessors.add(processor);
            return this;
        }

        @Override
        public <B extends BlockStateHolder<B>> boolean setBlock(BlockVector3 position, B block) {
            int x = position.getX();
            int z = position.getZ();
            chunks.computeIfAbsent((long) (x >> 4) << 32 | ((z >> 4) & 0xFFFFFFFFL), key -> new Chunk(x >> 4, z >> 4, world))
                .section(position.getY() >> 4)[index(x, position.getY(), z)] = block.toImmutableState().getOrdinalChar();
            return true;
        }

        /** Each chunk: what its sections hold now, then its blocks written, then the post-processors. */
        void flush() {
            for (Chunk chunk : chunks.values()) {
                // This get holds only the sections the batch sets, read from the world before
                // writing, where FastAsyncWorldEdit's get covers every section of the chunk.
                Sections get = new Sections(world);
                chunk.forEachBlock((layer, index, x, y, z) ->
                    get.section(layer)[index] = BlockState.get(world.getBlockAt(x, y, z).getBlockData().getAsString()).getOrdinalChar());
                chunk.forEachBlock((layer, index, x, y, z) -> {
                    char set = chunk.section(layer)[index];
                    if (set != 0) world.getBlockAt(x, y, z).setBlockData(BukkitAdapter.adapt(BlockTypesCache.states[set]));
                });
                for (IBatchProcessor processor : postProcessors) processor.postProcess(chunk, get, chunk);
            }
        }

        private static int index(int x, int y, int z) {
            return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
        }
    }

    /** A chunk's 16-high sections of state ordinals, those of the world's height. */
    private static class Sections implements IChunkGet, IChunkSet {
        final int min;
        final char[][] sections;

        Sections(World world) {
            min = world.getMinHeight() >> 4;
            sections = new char[(world.getMaxHeight() >> 4) - min][];
        }

        char[] section(int layer) {
            int at = layer - min;
            if (sections[at] == null) sections[at] = new char[4096];
            return sections[at];
        }

        @Override
        public int getMinSectionPosition() {
            return min;
        }

        @Override
        public int getMaxSectionPosition() {
            return min + sections.length - 1;
        }

        @Override
        public boolean hasSection(int layer) {
            return sections[layer - min] != null;
        }

        @Override
        public char[] loadIfPresent(int layer) {
            return sections[layer - min];
        }
    }

    /** The blocks a batch sets in one chunk. */
    private static final class Chunk extends Sections implements IChunk {
        private final int x;
        private final int z;

        Chunk(int x, int z, World world) {
            super(world);
            this.x = x;
            this.z = z;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getZ() {
            return z;
        }

        interface Block {
            void at(int layer, int index, int x, int y, int z);
        }

        /** Every block position of the sections this chunk sets. */
        void forEachBlock(Block block) {
            for (int layer = 0; layer < sections.length; layer++) {
                if (sections[layer] == null) continue;
                for (int index = 0; index < 4096; index++) {
                    block.at(layer + min, index, x << 4 | index & 15, layer + min << 4 | index >> 8, z << 4 | index >> 4 & 15);
                }
            }
        }
    }
}
