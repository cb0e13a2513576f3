// Stand-in for the outside plug-in's API (WorldGuard): a flag that allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    /** ALLOW when the flag allows by default, else none. */
    @Override
    public State getDefault() {
        return def ? State.ALLOW : null;
    }

    public enum State {
        ALLOW, DENY
    }
}
