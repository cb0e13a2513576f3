// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): an edit session is being set up; handlers
// may put their extent over the one it writes through.
package com.sk89q.worldedit.event.extent;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

public class EditSessionEvent {
    private final World world;
    private final EditSession.Stage stage;
    private Extent extent;

    public EditSessionEvent(World world, Extent extent, EditSession.Stage stage) {
        this.world = world;
        this.extent = extent;
        this.stage = stage;
    }

    public World getWorld() {
        return world;
    }

    public EditSession.Stage getStage() {
        return stage;
    }

    public Extent getExtent() {
        return extent;
    }

    public void setExtent(Extent extent) {
        this.extent = extent;
    }
}
