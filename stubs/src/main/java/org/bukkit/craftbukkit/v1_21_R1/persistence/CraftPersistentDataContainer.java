// Stand-in for the host's API (CraftBukkit 1.21.1): persistent data kept as NBT tags by "namespace:key"
// (getTagsCloned, clear, putAll), the stand-in's container.
package org.bukkit.craftbukkit.v1_21_R1.persistence;

import standin.StandInDataContainer;

public class CraftPersistentDataContainer extends StandInDataContainer {
}
