// Stand-in for the host's API (CraftBukkit 1.21.1): a player of a 1.21.1 server with its NMS player.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.server.level.EntityPlayer;

import standin.StandInNms;
import standin.StandInPlayer;
import standin.StandInServer;

public class CraftPlayer extends StandInPlayer {
    public CraftPlayer(StandInServer server, String name) {
        super(server, name);
    }

    public EntityPlayer getHandle() {
        return StandInNms.handle(this);
    }
}
