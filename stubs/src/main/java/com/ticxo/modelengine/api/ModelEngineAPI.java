// Stand-in for the outside plug-in's API (ModelEngine): the model blueprints by id.
package com.ticxo.modelengine.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelEngineAPI {
    private static final Map<String, ModelBlueprint> BLUEPRINTS = new ConcurrentHashMap<>();

    private ModelEngineAPI() {
    }

    /** The blueprint of that id, or null. */
    public static ModelBlueprint getBlueprint(String id) {
        return id == null ? null : BLUEPRINTS.get(id);
    }
}
