// Stand-in for the outside plug-in's API (WorldGuard): the regions; here only the global one, covering every world.
package com.sk89q.worldguard.protection.regions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionContainer {
    // The global region's flag values; a flag not set here takes its default.
    final Map<StateFlag, StateFlag.State> global = new ConcurrentHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    /** Sets (or with null clears) a flag of the global region. */
    public void setGlobalFlag(StateFlag flag, StateFlag.State state) {
        if (state == null) global.remove(flag);
        else global.put(flag, state);
    }
}
