// Stand-in for the host's API: one player's progress on an advancement.
package org.bukkit.advancement;

public interface AdvancementProgress {
    boolean awardCriteria(String criteria);

    boolean revokeCriteria(String criteria);
}
