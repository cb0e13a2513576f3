// Stand-in for the host's API: an entity attribute an item can modify.
package org.bukkit.attribute;

public enum Attribute {
    ATTACK_DAMAGE
}
