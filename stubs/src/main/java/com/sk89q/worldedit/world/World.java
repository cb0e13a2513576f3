// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): a world, named as the host names it.
package com.sk89q.worldedit.world;

public interface World {
    String getName();
}
