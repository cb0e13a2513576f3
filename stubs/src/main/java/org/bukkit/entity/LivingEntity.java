// Stand-in for the host's API: an entity with health.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    EntityEquipment getEquipment();

    Player getKiller();
}
