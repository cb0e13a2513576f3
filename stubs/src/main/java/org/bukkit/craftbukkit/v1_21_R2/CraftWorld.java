// Stand-in for the host's API (CraftBukkit 1.21.3): a world of a 1.21.3 server with its NMS world.
package org.bukkit.craftbukkit.v1_21_R2;

import net.minecraft.server.level.WorldServer;

import standin.StandInServer;
import standin.StandInWorld;

public class CraftWorld extends StandInWorld {
    public CraftWorld(StandInServer server, String name, Environment environment) {
        super(server, name, environment);
    }

    public WorldServer getHandle() {
        return new WorldServer(this);
    }
}
