/*
 * Rewrites each server-list ping from the handler's config: the max player count, a random MOTD,
 * Paper-only tweaks and a random icon. A positive "maxPlayerCount" wins, otherwise
 * "playerCountAlwaysPlusOne" can set the max to the online count plus one. On Paper it can hide
 * the player sample, override the online count with "currentSlots", and swap the version label for
 * "outdatedVersion" when the running version matches no entry in "supportedVersions", or else for
 * "playerCountText". Both labels have placeholders filled from the event after the counts above
 * are applied.
 */
package net.jalrobex.chat.motd;

import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.util.CachedServerIcon;
import org.jetbrains.annotations.Nullable;

public class ServerListMOTDListener implements Listener {

    private final ServerListMOTDHandler motdHandler;

    public ServerListMOTDListener(ServerListMOTDHandler motdHandler) {
        this.motdHandler = motdHandler;
    }

    @EventHandler(ignoreCancelled = true)
    public void onServerListPing(ServerListPingEvent event) {
        // Zero or negative disables the fixed cap; e.g. maxPlayerCount 100 shows "/100", while 0
        // with playerCountAlwaysPlusOne and 7 online shows "/8".
        int maxPlayerCount = this.motdHandler.getInt("maxPlayerCount");
        if (maxPlayerCount > 0) {
            event.setMaxPlayers(maxPlayerCount);
        } else if (this.motdHandler.getBoolean("playerCountAlwaysPlusOne")) {
            event.setMaxPlayers(event.getNumPlayers() + 1);
        }

        @Nullable String motd = this.motdHandler.getRandomMotd();
        if (motd != null) {
            event.setMotd(motd);
        }

        boolean hidePlayerCount = this.motdHandler.getBoolean("hidePlayerCount");
        if (MinecraftVersion.isPaper()) {
            // The cast relies on Paper firing its own subclass for this event whenever
            // MinecraftVersion reports Paper.
            PaperServerListPingEvent paperEvent = (PaperServerListPingEvent) event;
            if (hidePlayerCount) {
                paperEvent.setHidePlayers(true);
            }

            // Applied before the version label is built, so %online% in that label shows this
            // number instead of the real count.
            int currentSlots = this.motdHandler.getInt("currentSlots");
            if (currentSlots > 0) {
                paperEvent.setNumPlayers(currentSlots);
            }

            // Version facade
            if (motdHandler.getStringList("supportedVersions").stream().noneMatch(supportedVersion -> MinecraftVersion.getCurrentVersion().name()
                    .contains(supportedVersion.replace('.', '_')))) {
                // Reached when no supported entry, with dots turned into underscores, appears in
                // the current version's enum name; e.g. "1.20" is matched as "1_20".
                String outdatedText = this.motdHandler.getString("outdatedVersion");
                if (outdatedText != null && !outdatedText.isEmpty()) {
                    String version = TextNew.renderToLegacy(this.parsePlaceholders(outdatedText, event));
                    // A protocol number of -1 matches no client, which makes clients show this
                    // version string where the player count normally appears.
                    paperEvent.setProtocolVersion(-1);
                    paperEvent.setVersion(version);
                }
            } else {
                String playerCountText = this.motdHandler.getString("playerCountText");
                if (playerCountText != null && !playerCountText.isEmpty()) {
                    String version = TextNew.renderToLegacy(this.parsePlaceholders(playerCountText, event));
                    paperEvent.setProtocolVersion(-1);
                    paperEvent.setVersion(version);
                }
            }
        }

        // Chosen last and only applied when non-null, so a missing or broken icon leaves the
        // server's default.
        CachedServerIcon icon = this.motdHandler.getRandomIcon();
        if (icon != null) {
            event.setServerIcon(icon);
        }
    }

    /**
     * %online% and %max% read the event at call time, and %version% drops the enum name's first
     * two characters, strips "_R" plus a digit and turns underscores into dots; e.g. a name
     * "v1_20_R3" gives "1.20".
     */
    private String parsePlaceholders(String text, ServerListPingEvent event) {
        return text
                .replace("%online%", String.valueOf(event.getNumPlayers()))
                .replace("%max%", String.valueOf(event.getMaxPlayers()))
                .replace("%version%", MinecraftVersion.getCurrentVersion().name().substring(2)
                        .replaceAll("_R\\d", "")
                        .replace('_', '.'));
    }
}
