// Stand-in for the host's API: kinds of entities.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, TEXT_DISPLAY
}
