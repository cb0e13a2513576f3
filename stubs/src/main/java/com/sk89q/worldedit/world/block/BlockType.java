// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): a block type, by its id.
package com.sk89q.worldedit.world.block;

public class BlockType {
    private final String id;

    BlockType(String id) {
        this.id = id;
    }

    /** E.g. minecraft:note_block. */
    public String getId() {
        return id;
    }
}
