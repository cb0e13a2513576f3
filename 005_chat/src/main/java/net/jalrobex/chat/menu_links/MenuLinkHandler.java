/*
 * Adds configured server links to the links list each player receives, filtered by a per-link
 * permission. The constructor loads the links from "server-links.links" into a shared static map
 * and registers the listener only when the feature is enabled and the section exists. onLink then
 * reads that map on every PlayerLinksSendEvent, and reload can replace it at any time.
 */
package net.jalrobex.chat.menu_links;

import com.google.common.collect.ImmutableMap;

import java.net.URI;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.ServerLinks;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLinksSendEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuLinkHandler implements Listener {

    /**
     * Shared by every instance and by the static reload; it stays null until reload runs, and
     * onLink treats null as no links to add.
     */
    private static ImmutableMap<String, MenuLink> menuLinks;

    /**
     * Constructor of the MenuLinkHandler class
     * @param plugin The plugin to check enables
     */
    public MenuLinkHandler(JavaPlugin plugin) {
        if (!plugin.getConfig().getBoolean("server-links.enabled"))
            return;
        if (!plugin.getConfig().isConfigurationSection("server-links"))
            return;
        reload();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Reloads the Menu Links
     */
    public static void reload() {
        menuLinks = ASManager.configObjecstToImmutableMap(MenuLink.class,  Core.getInstance().getConfig(), "server-links.links");
    }

    /**
     * Adds the configured links to the server links sent to the player
     * @param event The event
     */
    @EventHandler
    public void onLink(PlayerLinksSendEvent event){
        if (menuLinks == null)
            return;
        ServerLinks links = event.getLinks();

        for (MenuLink menuLink : menuLinks.values()){
            // A link with no permission is sent to every player.
            if (menuLink.getPermission() != null && !event.getPlayer().hasPermission(menuLink.getPermission()))
                continue;
            if (menuLink.getType() != null){
                // The type string is upper-cased before matching a ServerLinks.Type constant, so
                // "website" selects WEBSITE; an unknown name makes valueOf throw
                // IllegalArgumentException, and a malformed link makes URI.create throw.
                links.addLink(ServerLinks.Type.valueOf(menuLink.getType().toUpperCase()), URI.create(menuLink.getLink()));
            } else {
               // Links without a type use their rendered name as a custom label instead.
               links.addLink(TextNew.renderToLegacy(menuLink.getName()), URI.create(menuLink.getLink()));
            }

        }
    }
}
