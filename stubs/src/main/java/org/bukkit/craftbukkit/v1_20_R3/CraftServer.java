// Stand-in for the host's API (CraftBukkit 1.20.4): the server of a 1.20.4 host, as plug-ins and their libraries find it.
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.File;
import java.io.PrintStream;

import org.bukkit.command.SimpleCommandMap;

import standin.StandInServer;

public class CraftServer extends StandInServer {
    // Read by reflection (getDeclaredField on the server's class), as the real server's field is.
    private final SimpleCommandMap commandMap = getCommandMap();

    public CraftServer(File runDir, PrintStream out) {
        super(runDir, out);
    }

    // Called by reflection (getDeclaredMethod) too.
    @Override
    protected void syncCommands() {
        super.syncCommands();
    }
}
