// Stand-in for the host's API: the sounds a player can be played.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_PICKUP,
    ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK
}
