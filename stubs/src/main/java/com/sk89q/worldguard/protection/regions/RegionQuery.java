// Stand-in for the outside plug-in's API (WorldGuard): asks what the regions at a place allow.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** True when every flag allows at the location: a flag set to deny, or with no value, does not. */
    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            if (container.global.getOrDefault(flag, flag.getDefault() == null ? StateFlag.State.DENY : flag.getDefault())
                != StateFlag.State.ALLOW) return false;
        }
        return true;
    }
}
