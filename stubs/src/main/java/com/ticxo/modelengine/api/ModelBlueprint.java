// Stand-in for the outside plug-in's API (ModelEngine): a model blueprint.
package com.ticxo.modelengine.api;

public final class ModelBlueprint {
    private final Object mainHitbox;

    public ModelBlueprint(Object mainHitbox) {
        this.mainHitbox = mainHitbox;
    }

    /** The model's own main hitbox, or null. */
    public Object getMainHitbox() {
        return mainHitbox;
    }
}
