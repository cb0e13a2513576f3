/*
 * Toggles, for the player who runs it, whether announcement messages are hidden, with the state
 * stored through HideAnnouncementsPlayer. Each run reads the current state, flips it and reports
 * the new state. A non-player sender has no state to change and gets the player-only message
 * rendered for them.
 */
package net.jalrobex.chat.commands.impl.hideannouncements;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.HideAnnouncementsPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HideAnnouncementsCommand extends ConfigCommand<CommandSender> {
    public HideAnnouncementsCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "hideannouncements"), false);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            // If the player is already hiding announcements, hiding is turned off, otherwise it is
            // turned on; a second run undoes the first, and each branch sends the matching start
            // or stop message.
            if(HideAnnouncementsPlayer.isHidingAnnouncements(player)) {
                HideAnnouncementsPlayer.stopHidingAnnouncements(player);
                TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.hideAnnouncements.stop",
                        "%prefix%<red>You are no longer hiding announcement messages</red>"));
            } else {
                HideAnnouncementsPlayer.setHideAnnouncements(player);
                TextNew.sendToastMessage(player, Core.getLocaleHandler().getString("messages.hideAnnouncements.start",
                        "%prefix%<green>You are now hiding all announcement messages</green>"));
            }
        } else {
            Core.getAdventure().sender(sender).sendMessage(
                    TextNew.render(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly")));
        }
    }
}
