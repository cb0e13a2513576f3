// Stand-in for the host's API: a change an item makes to an attribute.
package org.bukkit.attribute;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier {
    private final double amount;
    private final Operation operation;
    private final EquipmentSlot slot;

    /**
     * Unlike the host's modifier, this one has no name or identifier.
     */
    public AttributeModifier(double amount, Operation operation, EquipmentSlot slot) {
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }
}
