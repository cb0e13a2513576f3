/*
 * Rewrites each server-list status response from the plugin's config before it goes out.
 * onPacketSending picks the two MOTD lines, the player counts, a two-part version label, hover
 * lines and a favicon. It switches text and icon when maintenance is on and makes up a player
 * count when fakeplayer is on. Random choices are made per ping, so repeated pings can differ. Any
 * failure while building the response is logged and the final write-back is skipped.
 */
package me.talvivik.motd.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.talvivik.motd.MOTD;

import org.bukkit.ChatColor;

public class MOTDPacketListener extends PacketAdapter {
    private MOTD plugin;

    public MOTDPacketListener(MOTD plugin) {
        // Listens to the outgoing status response and the incoming handshake, but only the status
        // response is changed.
        super(plugin, ListenerPriority.NORMAL, PacketType.Status.Server.SERVER_INFO, PacketType.Handshake.Client.SET_PROTOCOL);
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            PacketContainer packet = event.getPacket();
            if (event.getPacketType() == PacketType.Handshake.Client.SET_PROTOCOL && packet.getProtocols().read(0) == PacketType.Protocol.STATUS) {
                packet.getIntegers().read(0);
            }
        } catch (Exception ignored) {
            // Silently ignore exceptions
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        try {
            WrappedServerPing ping = event.getPacket().getServerPings().read(0);
            // A protocol of -1 matches no client, so the server list shows the version name below
            // where the player count would be.
            ping.setVersionProtocol(-1); 

            // In normal mode a random list entry is picked. The regex prefixes '&7' when the line
            // starts with neither & nor §, so 'Welcome' becomes '&7Welcome' and '&aHi' stays as it
            // is. Maintenance lines are used as written. An empty list makes nextInt(0) throw,
            // which the catch below logs.
            String motdLine1 = plugin.getConfig().getBoolean("maintenance") ? plugin.getConfig().getString("motd.maintenance.top") : plugin.getConfig().getStringList("motd.normal.top").get(ThreadLocalRandom.current().nextInt(plugin.getConfig().getStringList("motd.normal.top").size())).replaceAll("^(?!&|§).*$", "&7$0");
            String motdLine2 = plugin.getConfig().getBoolean("maintenance") ? plugin.getConfig().getString("motd.maintenance.bottom") : plugin.getConfig().getStringList("motd.normal.bottom").get(ThreadLocalRandom.current().nextInt(plugin.getConfig().getStringList("motd.normal.bottom").size())).replaceAll("^(?!&|§).*$", "&7$0");
            ping.setMotD(ChatColor.translateAlternateColorCodes('&', motdLine1) + "\n" + ChatColor.translateAlternateColorCodes('&', motdLine2));

            // Fake counts are drawn from 0 to maxplayer inclusive, so maxplayer 20 gives any of 21
            // values. The same number fills the %players% placeholder.
            int playersOnline = plugin.getConfig().getBoolean("fakeplayer") ? ThreadLocalRandom.current().nextInt(0, plugin.getConfig().getInt("maxplayer") + 1) : plugin.getServer().getOnlinePlayers().size();
            ping.setPlayersOnline(playersOnline);

            int maxPlayers = plugin.getConfig().getInt("maxplayer");
            ping.setPlayersMaximum(maxPlayers);

            String leftVersionName = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getStringList("versionname.left").get(ThreadLocalRandom.current().nextInt(plugin.getConfig().getStringList("versionname.left").size())).replaceAll("^(?!&|§).*$", "&7$0"));
            // %teamplayers% counts online players who hold motd.team. The grey default is added
            // after the placeholders are filled, and the maintenance text gets no default colour.
            String rightVersionName = plugin.getConfig().getBoolean("maintenance") ? 
                    ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("versionname.right.maintenance")) :
                    ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("versionname.right.normal")
                    .replace("%players%", String.valueOf(playersOnline))
                    .replace("%maxplayers%", String.valueOf(maxPlayers))
                    .replace("%teamplayers%", String.valueOf(plugin.getServer().getOnlinePlayers().stream()
                    .filter(player -> player.hasPermission("motd.team"))
                    .count()))
                    .replaceAll("^(?!&|§).*$", "&7$0"));

            // The run of spaces between the two parts pushes the right part away from the left in
            // the displayed label.
            ping.setVersionName(leftVersionName + "                                                                                                    " + rightVersionName);

            // Each hover line becomes a profile with a random UUID, so the lines show up as the
            // player sample list.
            List<WrappedGameProfile> hoverMessages = plugin.getConfig().getStringList("versionname.hover").stream()
                    .map(line -> new WrappedGameProfile(UUID.randomUUID(), line))
                    .collect(Collectors.toList());
            ping.setPlayers(hoverMessages);

            // The icon path is resolved against the server's world container. An empty favicon
            // setting falls back to server-icon.png, and if the file is missing no icon is set.
            File imageFile = new File(plugin.getServer().getWorldContainer(), plugin.getConfig().getBoolean("maintenance") ? (plugin.getConfig().getString("favicon.maintenance").isEmpty() ? "server-icon.png" : plugin.getConfig().getString("favicon.maintenance")) : (plugin.getConfig().getString("favicon.normal").isEmpty() ? "server-icon.png" : plugin.getConfig().getString("favicon.normal")));
            if (imageFile.exists()) {
                try (FileInputStream input = new FileInputStream(imageFile)) {
                    ping.setFavicon(WrappedServerPing.CompressedImage.fromPng(input));
                }
            }

            event.getPacket().getServerPings().write(0, ping);
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "Could not rewrite the server-list ping", e);
        }
    }
}
