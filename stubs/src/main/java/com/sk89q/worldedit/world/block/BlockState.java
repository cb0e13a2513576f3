// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): a block state; each state met gets the next
// ordinal (FastAsyncWorldEdit's code for it in chunk sections, where 0 marks a block left alone).
package com.sk89q.worldedit.world.block;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class BlockState implements BlockStateHolder<BlockState> {
    private static final Map<String, BlockState> STATES = new ConcurrentHashMap<>();
    private final BlockType type;
    private final String state;
    private final char ordinal;

    private BlockState(BlockType type, String state, char ordinal) {
        this.type = type;
        this.state = state;
        this.ordinal = ordinal;
    }

    /** The state written as in commands ([minecraft:]type[property=value,...]); its properties as given, sorted. */
    public static synchronized BlockState get(String input) {
        String type = input.replaceFirst("\\[.*", "");
        type = type.contains(":") ? type : "minecraft:" + type;
        String properties = input.contains("[") ? input.substring(input.indexOf('[') + 1, input.lastIndexOf(']')) : "";
        String state = type + (properties.isEmpty() ? "" : "[" + String.join(",", new TreeSet<>(Arrays.asList(properties.split(",")))) + "]");
        String id = type;
        return STATES.computeIfAbsent(state, key -> {
            BlockState created = new BlockState(new BlockType(id), key, (char) (STATES.size() + 1));
            BlockTypesCache.states[created.ordinal] = created;
            return created;
        });
    }

    @Override
    public BlockType getBlockType() {
        return type;
    }

    @Override
    public BlockState toImmutableState() {
        return this;
    }

    @Override
    public String getAsString() {
        return state;
    }

    public final char getOrdinalChar() {
        return ordinal;
    }
}
