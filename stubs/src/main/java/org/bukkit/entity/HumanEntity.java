// Stand-in for the host's API: a human-shaped entity.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
