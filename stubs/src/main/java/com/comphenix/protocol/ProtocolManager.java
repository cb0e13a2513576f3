// Stand-in for ProtocolLib's API: registers packet listeners.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);
}
