// Stand-in for the outside plug-in's API (WorldGuard): a flag name is already registered.
package com.sk89q.worldguard.protection.flags.registry;

public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) {
        super(message);
    }
}
