// Stand-in for ProtocolLib's API (its runtime needs a real server): the entry point.
package com.comphenix.protocol;

import standin.StandInServer;

public final class ProtocolLibrary {
    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return StandInServer.current().getProtocolManager();
    }
}
