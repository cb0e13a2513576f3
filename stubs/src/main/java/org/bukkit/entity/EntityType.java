// Stand-in for the host's API: kinds of entity.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, DROPPED_ITEM, ZOMBIE, SKELETON, ARMOR_STAND, TEXT_DISPLAY, ITEM_DISPLAY, INTERACTION
}
