// Stand-in for the outside plug-in's API (ModelEngine): the model blueprints by id, those the console's
// blueprint line gives this server.
package com.ticxo.modelengine.api;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

public final class ModelEngineAPI {
    private static final Map<StandInServer, Map<String, ModelBlueprint>> BLUEPRINTS = new WeakHashMap<>();

    private ModelEngineAPI() {
    }

    /** The blueprint of that id, or null. */
    public static ModelBlueprint getBlueprint(String id) {
        return id == null ? null : blueprints().get(id);
    }

    /** The stand-in's own: a model of these bones is imported; a bone named hitbox is its main hitbox. */
    public static ModelBlueprint importModel(String id, List<String> bones) {
        ModelBlueprint blueprint = new ModelBlueprint(bones.contains("hitbox") ? "hitbox" : null);
        blueprints().put(id, blueprint);
        return blueprint;
    }

    private static synchronized Map<String, ModelBlueprint> blueprints() {
        return BLUEPRINTS.computeIfAbsent(StandInServer.current(), server -> new ConcurrentHashMap<>());
    }
}
