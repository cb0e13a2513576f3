// Stand-in for ProtocolLib's API: the order in which packet listeners are called.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
