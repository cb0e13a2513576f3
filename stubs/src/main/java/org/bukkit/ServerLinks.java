// Stand-in for the host's API: the links a player sees in the pause menu.
package org.bukkit;

import java.net.URI;

public interface ServerLinks {
    void addLink(Type type, URI url);

    void addLink(String displayName, URI url);

    enum Type {
        REPORT_BUG, COMMUNITY_GUIDELINES, SUPPORT, STATUS, FEEDBACK, COMMUNITY, WEBSITE, FORUMS, NEWS, ANNOUNCEMENTS
    }
}
