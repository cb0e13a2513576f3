// Stand-in for the outside plug-in's API (ViaVersion): what it tells about players' clients.
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI<T> {
    /** The protocol version of the player's client, or -1 when the player is not online. */
    int getPlayerVersion(UUID player);
}
