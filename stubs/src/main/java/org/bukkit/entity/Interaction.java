// Stand-in for the host's API: an interaction entity (e.g. one a player rides in a furniture's bed).
package org.bukkit.entity;

import org.bukkit.persistence.PersistentDataHolder;

public interface Interaction extends Entity, PersistentDataHolder {
}
