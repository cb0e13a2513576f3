// Stand-in for the host's API: an entity with health.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
