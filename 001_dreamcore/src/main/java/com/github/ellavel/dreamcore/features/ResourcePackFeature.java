/*
 * Prompts players to download a resource pack after they join. When a ViaVersion handler is
 * present, the pack is chosen by the client's protocol version; otherwise it falls back to a
 * configured pack or the server-wide one. onReload loads the default URL and hash plus two
 * parallel lists of protocol versions and their packs. Join events schedule sendResourcePack after
 * the configured delay, and declining schedules another prompt after 20 ticks. Both depend on the
 * module being enabled and on the first-join setting, so a player who keeps declining keeps being
 * prompted.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamapi.messages.MessageType;
import com.github.ellavel.dreamapi.messages.types.LegacyMessage;
import com.github.ellavel.dreamapi.messages.types.ModernMessage;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.jetbrains.annotations.NotNull;

// Sends the player the server's resource pack when they join
public class ResourcePackFeature extends DreamModule {

    /**
     * Null when the config value is empty, which means the server's own resource pack is used.
     */
    private String resourcePackUrl;

    @ConfigValue("prompt")
    private Message prompt;
    /**
     * Hex text, parsed to bytes only when a pack is sent; null sends no hash.
     */
    private String hash;
    @ConfigValue("force")
    private boolean force;
    @ConfigValue("only_on_first_join")
    private boolean onlyOnFirstJoin;
    @ConfigValue("delay")
    private long delay;

    // List of url's and hash's for different versions
    private List<Integer> protocolVersions;
    /**
     * Same indexes as protocolVersions: entry i is the pack for the version at index i.
     */
    private List<ResourcePackEntry> versionPacks;

    public ResourcePackFeature(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);
    }

    // Sends the pack on join
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        if (shouldSend(e.getPlayer()))
            Bukkit.getScheduler().runTaskLater(plugin, () -> sendResourcePack(e.getPlayer()), delay);
    }

    // Reprompts if the player declines the pack
    @EventHandler
    public void onResourcePackPrompt(PlayerResourcePackStatusEvent e) {
        // Only declines trigger a resend, one second later at the normal 20 ticks per second.
        if (e.getStatus().equals(PlayerResourcePackStatusEvent.Status.DECLINED) && shouldSend(e.getPlayer()))
            Bukkit.getScheduler().runTaskLater(plugin, () -> sendResourcePack(e.getPlayer()), 20);
    }

    private boolean shouldSend(Player p) {
        // With onlyOnFirstJoin set, only players who have never played before are prompted, and
        // their declines are re-prompted too.
        return isEnabled() && (!onlyOnFirstJoin || !p.hasPlayedBefore());
    }

    // Sends the correct resource pack based on version
    private void sendResourcePack(Player p) {
        String url = null;
        byte[] hash = null;

        // Find the closest version and use it's pack
        if (DreamCore.getInstance().getViaVersionHandler() != null) {
            int version = DreamCore.getInstance().getViaVersionHandler().getProtocolVersion(p);
            // The first entry the client's version reaches wins, so config order matters: with 763
            // then 759, a client on 760 gets the 759 pack, but with 759 listed first a client on
            // 765 also gets 759.
            for (int i = 0; i < protocolVersions.size(); i++) {
                if (version >= protocolVersions.get(i)) {
                    var data = versionPacks.get(i);
                    url = data.url;
                    hash = data.hash == null ? null : HexFormat.of().parseHex(data.hash);
                    break;
                }
            }
        }

        // If the result hasn't been found via version (No ViaVersion or No matching version) use the default
        if (url == null) {
            // Nothing is sent when neither this module nor the server defines a pack.
            if (Bukkit.getResourcePack().isEmpty() && resourcePackUrl == null)
                return;

            // The module's URL takes priority over the server's pack.
            url = resourcePackUrl == null ? Bukkit.getResourcePack() : resourcePackUrl;
            hash = this.hash == null ? null : HexFormat.of().parseHex(this.hash);
        }

        // Send the correct resource pack prompt based on type
        if (prompt.getType().equals(MessageType.LEGACY))
            p.setResourcePack(url, hash, ((LegacyMessage) prompt).getMessage(), force);
        else if (prompt.getType().equals(MessageType.MODERN))
            p.setResourcePack(url, hash, ((ModernMessage) prompt).getMessage(), force);
        else
            p.setResourcePack(url, hash, Bukkit.getResourcePackPrompt(), force);
    }

    @Override
    public void onReload() {
        super.onReload();

        resourcePackUrl = getString("url");
        // An empty URL is stored as null so sendResourcePack falls back to the server pack.
        if (resourcePackUrl != null && resourcePackUrl.equals(""))
            resourcePackUrl = null;

        hash = getString("hash");
        if (hash.isEmpty())
            hash = null;

        // Load versions
        protocolVersions = new ArrayList<>();
        versionPacks = new ArrayList<>();

        // Each key is a protocol number; keys that are not integers are logged and skipped before
        // either list grows, so the two lists stay aligned.
        for (String key : getConfigurationSection("versions").getKeys(false)) {
            String url = getString("versions." + key + ".url");
            var hash = getString("versions." + key + ".hash");
            if (hash.isEmpty())
                hash = null;

            int version = -1;
            try {
                version = Integer.valueOf(key);
            } catch (NumberFormatException e) {
                DreamCore.getInstance().getLogger().warning("Invalid protocol version: " + key + ". The value must be an integer. https://minecraft.wiki/w/Protocol_version");
                e.printStackTrace();
                continue;
            }
            protocolVersions.add(version);
            versionPacks.add(new ResourcePackEntry(url, hash));
        }
    }

    /**
     * Holds one pack's URL and optional hex hash; sendResourcePack reads the components directly
     * rather than through these getters.
     */
    private record ResourcePackEntry(String url, String hash) {

        public String getUrl() {
            return url;
        }

        public String getHash() {
            return hash;
        }
    }
}
