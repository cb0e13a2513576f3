// Stand-in for the host's API (NMS, Spigot names): an entity's attribute with its base value.
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

import net.minecraft.core.Holder;

public final class AttributeModifiable {
    private final Holder<AttributeBase> attribute;
    private final Consumer<AttributeModifiable> onDirty;
    private double base;

    public AttributeModifiable(Holder<AttributeBase> attribute, Consumer<AttributeModifiable> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.base = attribute.value().defaultValue();
    }

    /** Sets the base value. */
    public void a(double value) {
        base = value;
        onDirty.accept(this);
    }

    @Override
    public String toString() {
        return attribute.value().name() + "=" + base;
    }
}
