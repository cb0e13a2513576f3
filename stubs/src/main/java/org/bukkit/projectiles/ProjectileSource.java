// Stand-in for the host's API: what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
