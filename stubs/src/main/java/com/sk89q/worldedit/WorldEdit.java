// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): its instance, with the event bus.
package com.sk89q.worldedit;

import com.sk89q.worldedit.util.eventbus.EventBus;

public final class WorldEdit {
    private static WorldEdit instance;
    private final EventBus eventBus = new EventBus();

    /** The stand-in's own: made by the loaded WorldEdit plug-in, so each server has its own. */
    public WorldEdit() {
        instance = this;
    }

    public static WorldEdit getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
