// Stand-in server: the links of the pause menu, sent to a player as they join; printed when there are any.
package standin;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ServerLinks;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLinksSendEvent;

final class StandInServerLinks implements ServerLinks {
    private final List<String> links = new ArrayList<>();

    @Override
    public void addLink(Type type, URI url) {
        links.add(type + " " + url);
    }

    @Override
    public void addLink(String displayName, URI url) {
        links.add(displayName + " " + url);
    }

    static void send(StandInServer server, Player player) {
        StandInServerLinks links = new StandInServerLinks();
        server.getPluginManager().callEvent(new PlayerLinksSendEvent(player, links));
        if (!links.links.isEmpty()) server.print("[server links to " + player.getName() + "] " + String.join(" | ", links.links));
    }
}
